package com.amazon.slate.browser.startpage.recycler;

public class CarouselPresenter$1 {
}
