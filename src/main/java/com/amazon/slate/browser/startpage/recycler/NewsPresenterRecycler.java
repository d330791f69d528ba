package com.amazon.slate.browser.startpage.recycler;

public class NewsPresenterRecycler extends com.amazon.slate.browser.startpage.recycler.PresenterRecycler {
    public NewsPresenterRecycler() {}
    public NewsPresenterRecycler(android.content.Context a0, int a1, com.amazon.slate.browser.startpage.news.NewsTabFactory a2) {}
    public NewsPresenterRecycler(android.content.Context a0, int a1, int a2, com.amazon.slate.browser.startpage.news.NewsTabFactory a3) {}
}
