// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home;

public class SearchBarViewHolder$2 implements org.chromium.chrome.browser.tab.TabObserver {
    public SearchBarViewHolder$2() {}
    public SearchBarViewHolder$2(com.amazon.slate.browser.startpage.home.SearchBarViewHolder a0) {}
}
