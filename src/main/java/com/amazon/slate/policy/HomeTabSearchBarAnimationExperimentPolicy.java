/*
 * Reports whether the home-tab search bar animation is in treatment T1, which needs trending
 * search to be enabled and T1 to be stored for its weblab. It builds its own weblab delegate over
 * the shared key-value store.
 */
package com.amazon.slate.policy;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

public final class HomeTabSearchBarAnimationExperimentPolicy {
    public final TrendingSearchExperimentPolicy mTrendingSearchExperimentPolicy;
    public final OmniboxFocusV2ExperimentPolicy mOmniboxFocusV2ExperimentPolicy;
    public final WeblabHandlerDelegate mWeblabHandlerDelegate;

    public HomeTabSearchBarAnimationExperimentPolicy(
            TrendingSearchExperimentPolicy trendingSearchPolicy,
            OmniboxFocusV2ExperimentPolicy omniboxFocusV2Policy) {
        mTrendingSearchExperimentPolicy = trendingSearchPolicy;
        mOmniboxFocusV2ExperimentPolicy = omniboxFocusV2Policy;
        // The delegate reads the stored treatment for the animation weblab under this key name.
        mWeblabHandlerDelegate = new WeblabHandlerDelegate(
                KeyValueStoreManager$LazyHolder.INSTANCE,
                "HOME_TAB_SEARCH_BAR_ANIMATION_EXPERIMENT_STATUS",
                Weblab.HOME_TAB_SEARCH_BAR_ANIMATION);
    }

    /**
     * Trending search is checked first; when it is off, the stored treatment is never read.
     */
    public final boolean isTreatmentT1() {
        return mTrendingSearchExperimentPolicy.isTrendingSearchEnabled()
                && mWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefTreatment(
                        Weblab$Treatment.T1);
    }
}
