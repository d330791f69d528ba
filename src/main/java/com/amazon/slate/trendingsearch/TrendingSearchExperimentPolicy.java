package com.amazon.slate.trendingsearch;

public class TrendingSearchExperimentPolicy {
    public boolean isTrendingSearchEnabled() {return false;}
    public boolean isTrendingSearchToggleEnabled() {return false;}
    public static java.lang.Object sTrendingSearchExperimentPolicy;
}
