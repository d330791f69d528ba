package com.amazon.slate.browser.startpage.home;

import android.util.Log;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import com.amazon.components.ad_provider.AdViewObserver;
import com.amazon.components.ad_provider.SdkAdViewManager;
import com.amazon.components.assertion.DCheck;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.FireOsVersion$EnumUnboxingLocalUtility;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.news.GridSection;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.ElapsedTimeTracker$ElapsedRealtimeClock;
import com.amazon.slate.metrics.ElapsedTimeTracker$TimeRecorder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.SessionMetrics;

import gen.base_module.R;

import java.util.concurrent.TimeUnit;

import org.chromium.base.metrics.RecordHistogram;

/**
 * The ViewHolder for the Just for You feed ads. This view holder contains the 320x50 ad view and
 * handles any ads lifecycle callbacks, like onAdLoaded() and onAdFailed().
 */
public final class JustForYouAdBannerViewHolder
        extends RecyclablePresenter$ViewHolder implements AdViewObserver {
    // Ad container to add the ad to
    public final FrameLayout mAdContainer;
    public final SlateActivity mActivity;
    public final SdkAdViewManager mAdViewManager;
    public final MetricReporter mMetricReporter;
    public final ElapsedTimeTracker mElapsedTimeTracker;
    public final SlateDisplayUtilities mSlateDisplayUtilities;
    public final DisplayMetrics mDisplayMetrics;

    public JustForYouAdsProvider.JustForYouAdItem mAdItem;
    // Timeline for elapsed time tracker.
    public long mLoadLatencyTimeline;
    public JustForYouWithAdsSection$1 mAdLoadCallback;

    /**
     * Binds the banner to the Slate activity that hosts itemView and sizes the ad slot. itemView
     * must contain the just_for_you_ad_banner_container view.
     */
    public JustForYouAdBannerViewHolder(View itemView, MetricReporter metricReporter) {
        super(itemView);
        SlateActivity activity =
                SlateContextUtilities.unwrapSlateActivityFromContext(itemView.getContext());
        FrameLayout adContainer =
                itemView.findViewById(R.id.just_for_you_ad_banner_container);

        // Create the elapsed time tracker for ad load latency measurement.
        ElapsedTimeTracker$TimeRecorder timeRecorder = metricReporter::emitTimedMetric;
        ElapsedTimeTracker elapsedTimeTracker =
                new ElapsedTimeTracker(
                        timeRecorder, TimeUnit.MILLISECONDS,
                        new ElapsedTimeTracker$ElapsedRealtimeClock(1));

        SlateDisplayUtilities slateDisplayUtilities = SlateDisplayUtilities.getInstance();
        DCheck.isNotNull(activity);
        mActivity = activity;
        DCheck.isNotNull(adContainer);
        mAdContainer = adContainer;
        // The holder itself is the AdViewObserver, so this manager's load, failure, impression and
        // click callbacks arrive here.
        mAdViewManager = new SdkAdViewManager(
                mActivity, JustForYouAdBannerViewHolder.this, SessionMetrics.getInstance());
        mMetricReporter = metricReporter;
        mElapsedTimeTracker = elapsedTimeTracker;
        mSlateDisplayUtilities = slateDisplayUtilities;
        mDisplayMetrics = mSlateDisplayUtilities.getInstance().getDeviceDisplayMetrics(mActivity);

        // Height keeps the 320x50 banner ratio against the grid width. A 960 px grid gives 960 /
        // 320 * 50 = 150 px, and the result is truncated toward zero.
        ViewGroup.LayoutParams adContainerParams = mAdContainer.getLayoutParams();
        adContainerParams.height = (int) (itemView.getContext().getResources().getDimensionPixelSize(
                R.dimen.start_page_home_grid_width) / 320.0 * 50.0);
        mAdContainer.setLayoutParams(adContainerParams);
    }

    /**
     * Returns ".Portrait" or ".Landscape" for the Seen and Clicked metric keys. Equal width and
     * height counts as landscape.
     */
    public String getMetricSuffixForOrientation() {
        boolean isPortrait = mDisplayMetrics.heightPixels > mDisplayMetrics.widthPixels;
        // Multi-window mode is only queried when the Fire OS version check passes. Otherwise it
        // counts as false.
        boolean isInMultiWindowMode =
                FireOsVersion$EnumUnboxingLocalUtility._isGreaterOrEqual(
                        FireOsUtilities.getFireOsVersion(), 5)
                        && SlateContextUtilities.unwrapActivityFromContext(mActivity)
                                   .isInMultiWindowMode();
        // An activity in multi-window mode is recorded as Portrait, whatever its orientation.
        boolean shouldRecordAsPortrait = isPortrait || isInMultiWindowMode;
        return shouldRecordAsPortrait ? ".Portrait" : ".Landscape";
    }

    /**
     * Callback to be called when this ad is loaded.
     * @param adView View object that holds the ad contents.
     */
    @Override
    public void onAdLoaded(View adView) {
        // Both load outcomes measure latency from mLoadLatencyTimeline, so they share one start
        // point.
        mMetricReporter.emitMetric(1, "Loaded.Success");
        mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                mLoadLatencyTimeline, "Loaded.SuccessLatency");

        // Clearing first keeps a recycled holder to a single ad. It also lets an adView already in
        // this container be added again without an existing-parent error.
        mAdContainer.removeAllViews();
        mAdContainer.addView(adView);
        DCheck.isNotNull(mAdLoadCallback);
    }

    /**
     * Callback to be called when this ad fails to be loaded.
     */
    @Override
    public void onAdFailed() {
        mMetricReporter.emitMetric(1, "Loaded.Failure");
        mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                mLoadLatencyTimeline, "Loaded.FailureLatency");
        mAdContainer.removeAllViews();
        DCheck.isNotNull(mAdLoadCallback);

        // Remove the failed ad from the ads provider and notify the feed.
        JustForYouWithAdsProvider withAdsProvider =
                (JustForYouWithAdsProvider) ((GridSection) mAdLoadCallback.section).mProvider;
        // position is the feed index reported to the observer. providerIndex is the key into the
        // ads provider's position map.
        int position = mAdLoadCallback.position;
        int providerIndex = mAdLoadCallback.providerIndex;
        JustForYouAdsProvider adsProvider = withAdsProvider.mAdsProvider;
        SparseArray<JustForYouAdsProvider.JustForYouAdItem> assignedAdPositionToAdItemMap =
                adsProvider.mAssignedAdPositionToAdItemMap;
        // A missing entry is only logged, and the observer is still told that the content at
        // position was removed.
        if (assignedAdPositionToAdItemMap.get(providerIndex) != null) {
            assignedAdPositionToAdItemMap.remove(providerIndex);
            // Shift back the offsets of the elements after the removed ad.
            for (int i = providerIndex + 1; i < adsProvider.mAdOffsets.length; i++) {
                // Clamped at zero so that repeated removals never leave a negative offset.
                adsProvider.mAdOffsets[i] = Math.max(adsProvider.mAdOffsets[i] - 1, 0);
            }
        } else {
            Log.e("cr_JustForYouAdsProvider", "Unable to remove ad that doesn't exist at position " + providerIndex);
        }
        withAdsProvider.mObserver.onContentRangeRemoved(position);
    }

    /**
     * Callback to be called when the ad impression is fired.
     */
    @Override
    public void onImpressionFired() {
        // Timestamp when the ad response was received.
        long requestTimestamp = mAdItem.mAdResponse.mReceivedTimestamp;
        // Needs mAdItem set and mReceivedTimestamp on the elapsedRealtime clock. Received at
        // 10,000 ms and fired at 12,500 ms records 2,500 ms.
        long pendingImpressionDuration = SystemClock.elapsedRealtime() - requestTimestamp;

        // Record how long the ad impression remained in the "pending" state.
        RecordHistogram.recordLongTimesHistogram(pendingImpressionDuration,
                "NativeStartPage.JustForYouAds.PendingImpressionDuration");

        // Yields "Seen.Portrait" or "Seen.Landscape".
        String metricKey = "Seen" + getMetricSuffixForOrientation();
        mMetricReporter.emitMetric(1, metricKey);
    }

    /**
     * Callback to be called when the ad is clicked.
     */
    @Override
    public void onAdClicked() {
        String metricSuffix = getMetricSuffixForOrientation();
        String metricKey = "Clicked" + metricSuffix;
        mMetricReporter.emitMetric(1, metricKey);
    }
}
