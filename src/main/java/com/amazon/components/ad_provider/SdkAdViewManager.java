/*
 * Receives SDK banner events for the ad view it currently owns. Loaded, failed, clicked and
 * impression events go to the observer and are recorded as histograms. Clicks and impressions also
 * add to the current session's native metrics when a session exists. Each forwarding callback
 * first checks the view against mSdkAdView, which AdRenderingTask sets and clears, so events from
 * a replaced view are dropped. The observer is stored as RecyclablePresenter$ViewHolder and cast
 * back to AdViewObserver on use, so the constructor throws ClassCastException for any other
 * observer type.
 */
package com.amazon.components.ad_provider;

import android.app.Activity;
import android.view.View;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdView;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.SessionMetrics;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.net.NetworkTrafficAnnotationTag;

public final class SdkAdViewManager implements DTBAdBannerListener {
  private static final NetworkTrafficAnnotationTag TRAFFIC_ANNOTATION =
      new NetworkTrafficAnnotationTag("silk_ad_response_validator");
  public static final String TAG = SdkAdViewManager.class.getSimpleName();

  public final Activity mActivity;
  public final RecyclablePresenter$ViewHolder mAdViewObserver;
  public final SessionMetrics mPerSessionAdInteractionTracker;

  /**
   * Set and cleared by AdRenderingTask; null while no ad view is shown.
   */
  public DTBAdView mSdkAdView;
  public AdResponse mLastLoadedAdResponse;

  public SdkAdViewManager(SlateActivity activity, AdViewObserver adViewObserver,
      SessionMetrics perSessionAdInteractionTracker) {
    mActivity = activity;
    mAdViewObserver = (RecyclablePresenter$ViewHolder) adViewObserver;
    mPerSessionAdInteractionTracker = perSessionAdInteractionTracker;
  }

  @Override
  public void onAdClicked(View view) {
    // A null view, or one other than the current view such as one already replaced, is ignored.
    if (view == null || !view.equals(mSdkAdView)) {
      return;
    }
    ((AdViewObserver) mAdViewObserver).onAdClicked();
    RecordHistogram.recordCount100Histogram(1, "AdProvider.Render.AdClicked");

    // A null session skips only the per-session count; the histogram above is still recorded.
    NativeMetrics metrics = mPerSessionAdInteractionTracker.mCurrentSession;
    if (metrics != null) {
      metrics.addCount("AdClickCount", 1.0, Unit.NONE);
    }
  }

  @Override
  public void onAdClosed(View view) {
    if (view == null || !view.equals(mSdkAdView)) {
      return;
    }
  }

  @Override
  public void onAdFailed(View view) {
    if (view == null || !view.equals(mSdkAdView)) {
      return;
    }
    ((AdViewObserver) mAdViewObserver).onAdFailed();
    RecordHistogram.recordCount100Histogram(1, "AdProvider.Render.AdFailed");
  }

  @Override
  public void onAdLeftApplication(View view) {}

  @Override
  public void onAdLoaded(View view) {
    // Only the current view reaches the observer, so a late load from a torn-down view is not
    // shown.
    if (view == null || !view.equals(mSdkAdView)) {
      return;
    }
    ((AdViewObserver) mAdViewObserver).onAdLoaded(view);
    RecordHistogram.recordCount100Histogram(1, "AdProvider.Render.AdLoaded");
  }

  @Override
  public void onAdOpen(View view) {
    if (view == null) {
      return;
    }
  }

  @Override
  public void onImpressionFired(View view) {
    if (view == null || !view.equals(mSdkAdView)) {
      return;
    }
    ((AdViewObserver) mAdViewObserver).onImpressionFired();
    RecordHistogram.recordCount100Histogram(1, "AdProvider.Render.ImpressionFired");

    NativeMetrics metrics = mPerSessionAdInteractionTracker.mCurrentSession;
    // The impression count is added only while a session is active.
    if (metrics != null) {
      metrics.addCount("AdImpressionCount", 1.0, Unit.NONE);
    }
  }
}
