/*
 * Receives elapsed times from an ElapsedTimeTracker and emits each one as a timed metric under the
 * "NativeStartPagePerformance" prefix.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.metrics.ElapsedTimeTracker$TimeRecorder;
import com.amazon.slate.metrics.MetricReporter;

public final class SlateNativeStartPage$PerformanceMetricsTimeRecorder
        implements ElapsedTimeTracker$TimeRecorder {
    public final MetricReporter mReporter =
            MetricReporter.withPrefixes("NativeStartPagePerformance");

    @Override
    public void recordElapsedTimeForEvent(long elapsedTime, String name) {
        mReporter.emitTimedMetric(elapsedTime, name);
    }
}
