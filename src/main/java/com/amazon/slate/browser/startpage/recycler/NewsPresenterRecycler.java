package com.amazon.slate.browser.startpage.recycler;

public class NewsPresenterRecycler {
}
