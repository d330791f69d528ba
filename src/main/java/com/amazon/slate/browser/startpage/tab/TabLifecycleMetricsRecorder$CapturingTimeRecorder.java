// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.tab;

public class TabLifecycleMetricsRecorder$CapturingTimeRecorder implements com.amazon.slate.metrics.ElapsedTimeTracker$TimeRecorder {
    public java.lang.Long mCreateTimeMs;
    public java.lang.Long mInitTimeMs;
    public TabLifecycleMetricsRecorder$CapturingTimeRecorder() {}
    public TabLifecycleMetricsRecorder$CapturingTimeRecorder(com.amazon.slate.metrics.MetricReporter a0, com.amazon.slate.utils.DCheckWrapper a1) {}
    @Override
    public void recordElapsedTimeForEvent(long a0, java.lang.String a1) {}
}
