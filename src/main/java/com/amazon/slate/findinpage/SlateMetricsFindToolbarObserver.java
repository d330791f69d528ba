package com.amazon.slate.findinpage;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.concurrency.SystemClock;

import org.chromium.chrome.browser.findinpage.FindToolbarObserver;

/**
 * Emits find-in-page metrics, recording how long the find toolbar stays shown.
 */
public final class SlateMetricsFindToolbarObserver implements FindToolbarObserver {

    public SystemClock mClock;
    public long mVisibleTimeMillis;
    public NativeMetrics mMetric;
    public long mForegroundTimeSum;

    @Override
    public void onFindToolbarShown() {
        mMetric = Metrics.newInstance("FindInPageActivity");
        mForegroundTimeSum = 0;
        // elapsedRealtime counts from boot and ignores wall-clock changes, so the difference taken
        // on hide cannot go negative from a clock adjustment.
        mVisibleTimeMillis = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void onFindToolbarHidden() {
        final long currentTimeMillis = android.os.SystemClock.elapsedRealtime();
        // Adds the time shown since the last show. For example, shown at 1000 ms and hidden at
        // 4500 ms adds 3500 ms.
        mForegroundTimeSum += currentTimeMillis - mVisibleTimeMillis;
        mVisibleTimeMillis = currentTimeMillis;
        // A second hide, or a hide with no show before it, finds no open metric and emits nothing.
        if (mMetric != null) {
            mMetric.addTime("TimeInForeground", mForegroundTimeSum);
            mMetric.close();
            mMetric = null;
        }
    }

    /** The activity resumed: the time shown counts again from now. */
    public void onResume() {
        mVisibleTimeMillis = android.os.SystemClock.elapsedRealtime();
    }

    /** The activity paused: the time shown since the last resume is added to the total. */
    public void onPause() {
        final long elapsedRealtime = android.os.SystemClock.elapsedRealtime();
        mForegroundTimeSum += elapsedRealtime - mVisibleTimeMillis;
        mVisibleTimeMillis = elapsedRealtime;
    }

    /** The activity ends: an open metric gets the total time shown and is closed. */
    public void onDestroy() {
        if (mMetric != null) {
            mMetric.addTime("TimeInForeground", mForegroundTimeSum);
            mMetric.close();
            mMetric = null;
        }
    }
}
