/*
 * Builds the shared policy at holder initialization from the trending-search policy and the
 * omnibox focus V2 policy's shared instance.
 */
package com.amazon.slate.policy;

import com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy;
import com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy$LazyHolder;

public abstract class HomeTabSearchBarAnimationExperimentPolicy$LazyHolder {
  public static final HomeTabSearchBarAnimationExperimentPolicy INSTANCE;
  
  static {
    // Fills the static trending-search field from its holder only when that field is unset, so a
    // value already assigned there is kept and passed on instead.
    if (TrendingSearchExperimentPolicy.sTrendingSearchExperimentPolicy == null) {
      TrendingSearchExperimentPolicy.sTrendingSearchExperimentPolicy = TrendingSearchExperimentPolicy$LazyHolder.INSTANCE;
    } 
    TrendingSearchExperimentPolicy trendingSearchExperimentPolicy = TrendingSearchExperimentPolicy.sTrendingSearchExperimentPolicy;
    OmniboxFocusV2ExperimentPolicy omniboxFocusV2ExperimentPolicy = OmniboxFocusV2ExperimentPolicy$LazyHolder.INSTANCE;
    INSTANCE = new HomeTabSearchBarAnimationExperimentPolicy(trendingSearchExperimentPolicy, omniboxFocusV2ExperimentPolicy);
  }
}
