package com.amazon.slate.browser.startpage.recycler;

import android.content.Context;

import com.amazon.slate.browser.startpage.news.NewsTabFactory;

/** The news tab's grid of presenters, built by its news tab factory. */
public class NewsPresenterRecycler extends PresenterRecycler {
    public NewsPresenterRecycler(Context context, int gridLayout, NewsTabFactory factory) {
        super(context, gridLayout, factory);
    }

    public NewsPresenterRecycler(Context context, int layout, int gridId, NewsTabFactory factory) {
        super(context, layout, gridId, factory);
    }
}
