package com.amazon.slate.browser.toolbar;

import android.animation.AnimatorSet;
import android.view.View;

import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.SearchBarAnimationExperimentPolicy;

/**
 * This class abstracts the logic to animate the URL bar.
 *
 * <p>This class supports the following animations:
 *
 * <ul>
 *   <li>A shimmer effect to draw the user's attention to the search bar.
 *   <li>A sliding text effect to increase the space for the URL text.
 * </ul>
 */
public final class SearchBarAnimationController {
    public final SlateLocationBarTablet mLocationBar;
    public final SlateLocationBarTabletMarginController mMarginController;
    public final MetricReporter mMetricReporter;
    public final SearchBarAnimationExperimentPolicy mExperimentPolicy;
    public final View mUrlBar;
    public final SearchBarAnimationShimmerView mShimmerView;

    /**
     * Created empty in the constructor, so it is non-null from construction on. The listeners in
     * SearchBarAnimationController$1 reach the views, the margin controller and the reporter
     * through this controller's fields.
     */
    public AnimatorSet mAnimatorSet;

    /**
     * Only stores its arguments. No animation is built or started here.
     */
    public SearchBarAnimationController(
            SlateLocationBarTabletMarginController marginController,
            SlateLocationBarTablet locationBar,
            View urlBar,
            SearchBarAnimationShimmerView shimmerView,
            SearchBarAnimationExperimentPolicy experimentPolicy,
            MetricReporter metricReporter) {
        mMarginController = marginController;
        mLocationBar = locationBar;
        mUrlBar = urlBar;
        mShimmerView = shimmerView;
        mExperimentPolicy = experimentPolicy;
        mMetricReporter = metricReporter;

        mAnimatorSet = new AnimatorSet();
    }
}
