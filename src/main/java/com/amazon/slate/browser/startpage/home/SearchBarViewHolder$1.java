package com.amazon.slate.browser.startpage.home;

public class SearchBarViewHolder$1 {
    public SearchBarViewHolder$1() {}
    public SearchBarViewHolder$1(com.amazon.slate.browser.startpage.home.SearchBarViewHolder a0) {}
}
