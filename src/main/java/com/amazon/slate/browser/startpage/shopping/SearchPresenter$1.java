package com.amazon.slate.browser.startpage.shopping;

public class SearchPresenter$1 {
    public SearchPresenter$1() {}
    public SearchPresenter$1(int a0) {}
}
