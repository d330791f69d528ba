package com.amazon.slate.trendingsearch;

public class TrendingSearchExperimentPolicy$LazyHolder {
    public static java.lang.Object INSTANCE;
}
