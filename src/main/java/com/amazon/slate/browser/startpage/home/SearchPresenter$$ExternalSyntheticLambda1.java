package com.amazon.slate.browser.startpage.home;

public class SearchPresenter$$ExternalSyntheticLambda1 implements com.amazon.slate.browser.startpage.home.SearchBarHighlighter$SearchBarCallback {
    @Override
    public void onUnfocus() {}
}
