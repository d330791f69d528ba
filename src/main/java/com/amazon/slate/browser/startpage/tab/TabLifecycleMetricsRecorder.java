// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.tab;

public class TabLifecycleMetricsRecorder {
    public java.lang.Long mCreateTimelineId;
    public com.amazon.slate.metrics.ElapsedTimeTracker mTimeTracker;
    public com.amazon.slate.browser.startpage.StartPageTab$Type mTabType;
    public com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder$CapturingTimeRecorder mCapturingTimeRecorder;
    public Long mInitTimelineId;
    public com.amazon.slate.metrics.MetricReporter mReporter;
    public TabLifecycleMetricsRecorder() {}
    public TabLifecycleMetricsRecorder(com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder$CapturingTimeRecorder a0, com.amazon.slate.metrics.ElapsedTimeTracker a1, com.amazon.slate.metrics.MetricReporter a2, com.amazon.slate.browser.startpage.StartPageTab$Type a3, com.amazon.slate.utils.DCheckWrapper a4) {this.mCapturingTimeRecorder = a0; this.mTimeTracker = a1; this.mReporter = a2; this.mTabType = a3;}
}
