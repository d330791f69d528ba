/*
 * Holds one trending query's text and the URL that clicking its row loads.
 */
package com.amazon.slate.trendingsearch;

public final class TrendingRecommendationItem {
    public final String mQuery;
    public final String mUrl;

    public TrendingRecommendationItem(String query, String url) {
        this.mQuery = query;
        this.mUrl = url;
    }
}
