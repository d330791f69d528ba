// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.trendingsearch;

public class TrendingSearchExperimentPolicy$LazyHolder {
    public static com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy INSTANCE;
}
