/*
 * Builds the shared OmniboxFocusV2ExperimentPolicy once, when this holder is first initialized,
 * and hands it the TrendingSearchExperimentPolicy singleton.
 */
package com.amazon.slate.policy;

import com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy;
import com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy$LazyHolder;

public abstract class OmniboxFocusV2ExperimentPolicy$LazyHolder {
    public static final OmniboxFocusV2ExperimentPolicy INSTANCE;

    static {
        // Fills the static field from its holder only if it is unset, so an instance stored there
        // earlier is reused and both policies share one object.
        if (TrendingSearchExperimentPolicy.sTrendingSearchExperimentPolicy == null) {
            TrendingSearchExperimentPolicy.sTrendingSearchExperimentPolicy =
                    TrendingSearchExperimentPolicy$LazyHolder.INSTANCE;
        }
        INSTANCE = new OmniboxFocusV2ExperimentPolicy(
                TrendingSearchExperimentPolicy.sTrendingSearchExperimentPolicy);
    }
}
