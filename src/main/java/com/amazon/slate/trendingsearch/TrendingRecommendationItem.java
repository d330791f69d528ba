package com.amazon.slate.trendingsearch;

/**
 * Pairs a query with the URL that a click on its row loads.
 */
public final class TrendingRecommendationItem {
    public final String mQuery;
    public final String mUrl;

    public TrendingRecommendationItem(String str, String str2) {
        this.mQuery = str;
        this.mUrl = str2;
    }
}
