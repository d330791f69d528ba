/*
 * One listener class serves two animations, and `$r8$classId` picks which: 0 is the sliding-text
 * animation and any other value is the shimmer. Each start, end and cancel callback first emits a
 * count metric through the controller's reporter, then changes state the controller shares. For
 * the sliding text, start may set an end-margin override on the margin controller, and end or
 * cancel clears it and recomputes the margins. For the shimmer, start refreshes the paint color
 * and shows the shimmer view, and end or cancel hides it again. Repeat events are ignored.
 */
package com.amazon.slate.browser.toolbar;

import android.animation.Animator;
import android.graphics.Paint;
import android.view.View;

import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

/** A listener for animation events. */
public final class SearchBarAnimationController$1 implements Animator.AnimatorListener {
    /**
     * Chooses the branch in every callback: 0 runs the sliding-text logic, and any other value
     * runs the shimmer logic.
     */
    public final int $r8$classId;
    public final SearchBarAnimationController controller;

    public SearchBarAnimationController$1(SearchBarAnimationController controller, int i) {
        this.$r8$classId = i;
        this.controller = controller;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        switch (this.$r8$classId) {
            case 0:
                SearchBarAnimationController searchBarAnimationController = this.controller;
                MetricReporter metricReporter = searchBarAnimationController.mMetricReporter;
                metricReporter.emitMetric(1, "SlidingTextAnimator.Cancelled");
                SlateLocationBarTabletMarginController slateLocationBarTabletMarginController =
                        searchBarAnimationController.mMarginController;
                // Clearing the override before `updateMargins` returns the URL bar to its normal
                // end margin; cancel does the same, so an interrupted slide never leaves the
                // reduced margin in place.
                slateLocationBarTabletMarginController.mUrlBarEndMargin = null;
                slateLocationBarTabletMarginController.updateMargins();
                return;
            default:
                SearchBarAnimationController searchBarAnimationController2 = this.controller;
                MetricReporter metricReporter2 = searchBarAnimationController2.mMetricReporter;
                metricReporter2.emitMetric(1, "ShimmerAnimator.Cancelled");
                searchBarAnimationController2.mShimmerView.setVisibility(View.GONE);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.$r8$classId) {
            case 0:
                SearchBarAnimationController searchBarAnimationController = this.controller;
                MetricReporter metricReporter = searchBarAnimationController.mMetricReporter;
                metricReporter.emitMetric(1, "SlidingTextAnimator.Finished");
                SlateLocationBarTabletMarginController slateLocationBarTabletMarginController =
                        searchBarAnimationController.mMarginController;
                // Matches the cancel branch, so whether the slide finishes or is cut short, the
                // margin override is always removed.
                slateLocationBarTabletMarginController.mUrlBarEndMargin = null;
                slateLocationBarTabletMarginController.updateMargins();
                return;
            default:
                SearchBarAnimationController searchBarAnimationController2 = this.controller;
                MetricReporter metricReporter2 = searchBarAnimationController2.mMetricReporter;
                metricReporter2.emitMetric(1, "ShimmerAnimator.Finished");
                searchBarAnimationController2.mShimmerView.setVisibility(View.GONE);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.$r8$classId) {
            case 0:
                SearchBarAnimationController searchBarAnimationController = this.controller;
                MetricReporter metricReporter = searchBarAnimationController.mMetricReporter;
                metricReporter.emitMetric(1, "SlidingTextAnimator.Started");
                SlateLocationBarTabletMarginController slateLocationBarTabletMarginController =
                        searchBarAnimationController.mMarginController;
                int widthNeededToShowEntireUrlBarText =
                        slateLocationBarTabletMarginController
                                .getWidthNeededToShowEntireUrlBarText();
                int width = slateLocationBarTabletMarginController.mUrlBar.getWidth();
                int urlContainerMarginEndWithIcons =
                        slateLocationBarTabletMarginController
                                .getUrlContainerMarginEndWithIcons();
                // Example: a bar 400 px wide, text needing 460 px and a default margin of 48 give
                // 400 − 460 = −60, so endMargin = −12. That is below 48, so the override is
                // applied. If the text needed only 300 px, endMargin would be 148 and nothing
                // would change.
                int widthDifference = width - widthNeededToShowEntireUrlBarText;
                int endMargin = urlContainerMarginEndWithIcons + widthDifference;
                // The text only needs more room when it does not fit in the current URL bar.
                boolean isTextExpanded = endMargin < urlContainerMarginEndWithIcons;
                if (isTextExpanded) {
                    slateLocationBarTabletMarginController.mUrlBarEndMargin = Integer.valueOf(endMargin);
                    slateLocationBarTabletMarginController.updateMargins();
                }
                MetricReporter metricReporter2 =
                        slateLocationBarTabletMarginController.mMetricReporter;
                // Reports 1 when the override was applied and 0 when the text already fit, so
                // every start emits a value even when the margins are left alone.
                metricReporter2.emitMetric(isTextExpanded ? 1 : 0, "UrlBarTextExpanded");
                return;
            default:
                SearchBarAnimationController searchBarAnimationController2 = this.controller;
                MetricReporter metricReporter3 = searchBarAnimationController2.mMetricReporter;
                metricReporter3.emitMetric(1, "ShimmerAnimator.Started");
                SearchBarAnimationShimmerView searchBarAnimationShimmerView = searchBarAnimationController2.mShimmerView;
                SlateLocationBarTablet slateLocationBarTablet = searchBarAnimationController2.mLocationBar;
                LocationBarThemeColorProvider locationBarThemeColorProvider =
                        slateLocationBarTablet.mLocationBarThemeColorProvider;
                locationBarThemeColorProvider.getClass();
                int color =
                        slateLocationBarTablet
                                .getResources()
                                .getColor(R.color.public_location_bar_background);
                SearchBarAnimationShimmerViewDrawer searchBarAnimationShimmerViewDrawer =
                        searchBarAnimationShimmerView.mViewDrawer;
                // The paint is rebuilt only when the resolved background color differs from the
                // cached one, so repeated starts under the same theme reuse the existing paint.
                if (color != searchBarAnimationShimmerViewDrawer.mColor) {
                    searchBarAnimationShimmerViewDrawer.mColor = color;
                    Paint paint = new Paint();
                    paint.setColor(searchBarAnimationShimmerViewDrawer.mColor);
                    paint.setStyle(Paint.Style.FILL);
                    searchBarAnimationShimmerViewDrawer.mRectanglePaint = paint;
                }
                // Shown only while the shimmer runs; the end and cancel branches set it back to
                // GONE.
                searchBarAnimationShimmerView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
