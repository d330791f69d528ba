/*
 * Turns tab callbacks into Silo metrics through a shared SiloMetricReporter, emitting each time
 * both plain and with the site suffix. Page loads are timed from onPageLoadStarted to
 * onPageLoadFinished with a stopwatch that both finish and failure clear. Session time builds up
 * in the shared SessionTimeTracker over onShown/onHidden pairs and is emitted once, when the tab
 * is destroyed. All times use SystemClock.uptimeMillis.
 */
package com.amazon.slate.silo;

import android.os.SystemClock;

import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.url.GURL;

/**
 * This TabObserver handles TMM metrics recording for loading and unloading of Silo tabs.
 */
public final class SiloPageMetricsTabObserver extends EmptyTabObserver {
    /** The SiloMetricReporter object, which emits metrics. */
    public final SiloMetricReporter mSiloMetricReporter;

    /** The SessionTimeTracker object, which keeps track of the current Silo session time. */
    public final SiloMetricReporter$SessionTimeTracker mSessionTimeTracker;

    /** The Stopwatch object used to measure page load time. */
    public SiloMetricReporter$Stopwatch mPageLoadStopwatch;

    public SiloPageMetricsTabObserver(
            SiloMetricReporter metricReporter,
            SiloMetricReporter$SessionTimeTracker sessionTimeTracker) {
        mSiloMetricReporter = metricReporter;
        mSessionTimeTracker = sessionTimeTracker;
    }

    @Override
    public void onDestroyed(TabImpl tab) {
        // Only intervals closed by onHidden are counted, so a stopwatch still running at destroy
        // time adds nothing.
        long totalSessionTime = mSessionTimeTracker.mTotalSessionTimeInMs;
        MetricReporter histogramMetricReporter = mSiloMetricReporter.mHistogramMetricReporter;
        histogramMetricReporter.emitTimedMetric(totalSessionTime, "SessionTime");
        histogramMetricReporter.emitTimedMetric(totalSessionTime,
                mSiloMetricReporter.createMetricNameWithSiloSuffix("SessionTime"));
    }

    @Override
    public void onHidden(TabImpl tab, int type) {
        // An onHidden without a preceding onShown, or a repeated onHidden, is ignored, so no
        // interval is counted twice.
        if (mSessionTimeTracker.mCurrentStopwatch == null) {
            return;
        }
        long timeNow = SystemClock.uptimeMillis();
        long totalTime = mSessionTimeTracker.mTotalSessionTimeInMs;
        // Example: total 5000, shown at 1000 and hidden at 3500 gives 5000 + 3500 - 1000 = 7500.
        mSessionTimeTracker.mTotalSessionTimeInMs = totalTime + timeNow - mSessionTimeTracker.mCurrentStopwatch.mStartTimeInMs;
        mSessionTimeTracker.mCurrentStopwatch = null;
    }

    @Override
    public void onPageLoadFailed(TabImpl tab, int errorCode) {
        mSiloMetricReporter.emitCount("PageLoad.Failed");
        // Clearing the stopwatch keeps a later finish without a new start from reporting a time.
        mPageLoadStopwatch = null;
    }

    @Override
    public void onPageLoadFinished(TabImpl tab, GURL url) {
        // A finish with no pending start, for example after a failure, emits nothing, not even the
        // Finished count.
        if (mPageLoadStopwatch == null) {
            return;
        }
        long pageLoadTime = SystemClock.uptimeMillis() - mPageLoadStopwatch.mStartTimeInMs;
        MetricReporter histogramMetricReporter = mSiloMetricReporter.mHistogramMetricReporter;
        histogramMetricReporter.emitTimedMetric(pageLoadTime, "PageLoad.Time");
        histogramMetricReporter.emitTimedMetric(pageLoadTime,
                mSiloMetricReporter.createMetricNameWithSiloSuffix("PageLoad.Time"));
        mSiloMetricReporter.emitCount("PageLoad.Finished");
        mPageLoadStopwatch = null;
    }

    @Override
    public void onPageLoadStarted(TabImpl tab, GURL url) {
        // A new start replaces any pending stopwatch, so overlapping loads are timed from the
        // latest start.
        mPageLoadStopwatch = new SiloMetricReporter$Stopwatch(SystemClock.uptimeMillis());
        mSiloMetricReporter.emitCount("PageLoad.Started");
    }

    @Override
    public void onShown(TabImpl tab, int type) {
        // Replaces any unclosed stopwatch, so a repeated onShown restarts the interval rather than
        // adding to it.
        mSessionTimeTracker.mCurrentStopwatch = new SiloMetricReporter$Stopwatch(SystemClock.uptimeMillis());
    }
}
