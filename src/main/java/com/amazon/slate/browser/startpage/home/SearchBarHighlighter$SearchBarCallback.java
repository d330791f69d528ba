package com.amazon.slate.browser.startpage.home;

/** Told when the search bar loses its highlighted (focused) state. */
public interface SearchBarHighlighter$SearchBarCallback {
    void onUnfocus();
}
