package com.amazon.slate.trendingsearch;

public class TrendingSearchExperimentPolicy {
    public boolean isTrendingSearchEnabled() {return false;}
    public boolean isTrendingSearchToggleEnabled() {return false;}
    public static com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy sTrendingSearchExperimentPolicy;
}
