package com.amazon.slate.trendingsearch;

import com.amazon.experiments.Experiments;

/**
 * Whether trending searches are offered (the "TrendingSearch" experiment is "On") and whether the
 * user may switch them off in settings (the "TrendingSearchToggle" experiment is "On").
 */
public class TrendingSearchExperimentPolicy {
    public static TrendingSearchExperimentPolicy sTrendingSearchExperimentPolicy;

    public static boolean isTrendingSearchEnabled() {
        return Experiments.isTreatment("TrendingSearch", "On");
    }

    public static boolean isTrendingSearchToggleEnabled() {
        return isTrendingSearchEnabled() && Experiments.isTreatment("TrendingSearchToggle", "On");
    }
}
