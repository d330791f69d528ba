package com.amazon.slate.browser.startpage.shopping;

public class IntroPresenter$2 {
}
