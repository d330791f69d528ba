package com.amazon.slate.browser.startpage.home;

public class SearchBarHighlighter$SearchBarCallback {
    public void onUnfocus() {}
}
