package com.amazon.slate.browser.startpage.tab;

import com.amazon.slate.metrics.ElapsedTimeTracker$TimeRecorder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.utils.DCheckWrapper;

/**
 * Reports each start page tab timing as a timed metric and keeps the tab's create and init times,
 * which together give its TabReady time.
 */
public class TabLifecycleMetricsRecorder$CapturingTimeRecorder implements ElapsedTimeTracker$TimeRecorder {
    public Long mCreateTimeMs;
    public Long mInitTimeMs;
    private final MetricReporter mReporter;
    private final DCheckWrapper mDCheck;

    public TabLifecycleMetricsRecorder$CapturingTimeRecorder(MetricReporter reporter, DCheckWrapper dCheck) {
        mReporter = reporter;
        mDCheck = dCheck;
    }

    @Override
    public void recordElapsedTimeForEvent(long elapsedMs, String event) {
        if (event.startsWith("TabCreated.")) {
            mCreateTimeMs = elapsedMs;
        } else if (event.startsWith("TabInited.")) {
            mInitTimeMs = elapsedMs;
        } else {
            mDCheck.logException("Unknown tab lifecycle event " + event + ".");
            return;
        }
        mReporter.emitTimedMetric(elapsedMs, event);
    }
}
