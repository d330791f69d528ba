package com.amazon.slate.browser.startpage.home;

import com.amazon.slate.browser.startpage.recycler.ContentProvider;

// Holds the content provider used for paginating trending news.
public final class MSNTrendingPaginationDelegate {
    public final ContentProvider mContentProvider;

    /**
     * Stores the provider as given, with no null check.
     */
    public MSNTrendingPaginationDelegate(ContentProvider contentProvider) {
        mContentProvider = contentProvider;
    }
}
