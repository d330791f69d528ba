package com.amazon.slate.browser.startpage.shopping;

public class IntroPresenter$2 {
    public IntroPresenter$2() {}
    public IntroPresenter$2(com.amazon.slate.browser.startpage.shopping.IntroPresenter a0) {}
}
