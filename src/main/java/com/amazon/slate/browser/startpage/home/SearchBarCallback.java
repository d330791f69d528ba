package com.amazon.slate.browser.startpage.home;

public class SearchBarCallback {
    public void onUnfocus() {}
}
