package com.amazon.slate.trendingsearch;

/** Holds the one trending search experiment policy, made on first use. */
public abstract class TrendingSearchExperimentPolicy$LazyHolder {
    public static final TrendingSearchExperimentPolicy INSTANCE = new TrendingSearchExperimentPolicy();
}
