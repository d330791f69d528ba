/*
 * Wraps one TrendingNewsBridge$TrendingNewsItem in a final field; TrendingProvider.getItemAt
 * builds a new wrapper on every call.
 */
package com.amazon.slate.browser.startpage.news;

import com.amazon.slate.trending_news.TrendingNewsBridge$TrendingNewsItem;

/** Wrapper around a {@link TrendingNewsBridge$TrendingNewsItem}.*/
public final class TrendingProvider$Item {
    public final TrendingNewsBridge$TrendingNewsItem mItem;
    public TrendingProvider$Item(final TrendingNewsBridge$TrendingNewsItem item) {
        mItem = item;
    }
}
