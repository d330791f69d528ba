package com.amazon.slate.browser.startpage.shopping;

public class CarouselPresenter {
}
