package com.amazon.slate.silo;

import android.os.SystemClock;

import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.page_load_metrics.PageLoadMetrics;
import org.chromium.chrome.browser.page_load_metrics.PageLoadMetrics$Observer;
import org.chromium.content_public.browser.WebContents;

/**
 * Utility class that records Silo cold start metrics using PageLoadMetrics.Observer callbacks.
 *
 * Note: This observer unregisters itself when the first FCP is reached.
 */
public final class SiloColdStartLatencyMetrics implements PageLoadMetrics$Observer {
    /** The MetricReporter object, which emits Silo metrics. */
    public final SiloMetricReporter mSiloMetricReporter;

    /** The Stopwatch object used to measure the time until the first contentful paint. */
    public final SiloMetricReporter$Stopwatch mStopWatchSinceOnCreate;

    /** The navigation id used to track onFirstContentfulPaint callback. */
    public long mNavigationId = -1;

    /** True while this observer is registered with PageLoadMetrics. */
    public boolean mIsAttached;

    /** True once the first contentful paint has been reported. */
    public boolean mHasReachedFirstContentfulPaint;

    public SiloColdStartLatencyMetrics(
            SiloMetricReporter siloMetricReporter,
            SiloMetricReporter$Stopwatch stopwatch) {
        mSiloMetricReporter = siloMetricReporter;
        mStopWatchSinceOnCreate = stopwatch;
    }

    /**
     * Elapsed time is measured from the stopwatch start, not from paintDelta, so it includes the
     * time before navigation began. Each value is emitted under both the plain and the
     * site-suffixed name.
     */
    @Override
    public void onFirstContentfulPaint(WebContents webContents, long navigationId,
            long navigationStartDelta, long paintDelta) {
        // Only the first navigation seen by onNewNavigation is tracked.
        if (navigationId == mNavigationId) {
            // The stopwatch start must come from SystemClock.uptimeMillis too. For example, a
            // start of 1000 and a paint seen at 3500 give 2500 ms.
            long elapsedTime = SystemClock.uptimeMillis() - mStopWatchSinceOnCreate.mStartTimeInMs;
            MetricReporter histogramMetricReporter = mSiloMetricReporter.mHistogramMetricReporter;
            histogramMetricReporter.emitTimedMetric(elapsedTime, "FirstContentfulPaint");
            histogramMetricReporter.emitTimedMetric(elapsedTime,
                    mSiloMetricReporter.createMetricNameWithSiloSuffix("FirstContentfulPaint"));
            mHasReachedFirstContentfulPaint = true;
            // Removal happens only while marked attached. Clearing the flag first keeps a repeated
            // paint callback from removing the observer twice.
            if (mIsAttached) {
                mIsAttached = false;
                PageLoadMetrics.removeObserver(this);
            }
        }
    }

    /**
     * -1 means no navigation has been recorded yet. Once set, later navigation ids are ignored, so
     * only the first navigation's paint is reported.
     */
    @Override
    public void onNewNavigation(WebContents webContents, long navigationId, boolean isFragmentNavigation) {
        if (mNavigationId != -1) {
            return;
        }
        mNavigationId = navigationId;
    }
}
