package com.amazon.slate.browser.startpage.tab;

public class TabLifecycleMetricsRecorder {
    public java.lang.Long mCreateTimelineId;
    public java.lang.Object mTimeTracker;
    public com.amazon.slate.browser.startpage.StartPageTab$Type mTabType;
    public com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder$CapturingTimeRecorder mCapturingTimeRecorder;
    public java.lang.Object mInitTimelineId;
    public com.amazon.slate.metrics.MetricReporter mReporter;
    public TabLifecycleMetricsRecorder() {}
    public TabLifecycleMetricsRecorder(com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder$CapturingTimeRecorder a0, com.amazon.slate.metrics.ElapsedTimeTracker a1, com.amazon.slate.metrics.MetricReporter a2, com.amazon.slate.browser.startpage.StartPageTab$Type a3, com.amazon.slate.utils.DCheckWrapper a4) {}
}
