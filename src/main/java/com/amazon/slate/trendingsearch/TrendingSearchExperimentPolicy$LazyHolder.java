package com.amazon.slate.trendingsearch;

public class TrendingSearchExperimentPolicy$LazyHolder {
    public static com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy INSTANCE;
}
