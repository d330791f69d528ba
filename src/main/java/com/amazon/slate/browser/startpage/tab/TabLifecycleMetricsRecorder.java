package com.amazon.slate.browser.startpage.tab;

public class TabLifecycleMetricsRecorder {
    public java.lang.Long mCreateTimelineId;
    public java.lang.Object mTimeTracker;
    public com.amazon.slate.browser.startpage.StartPageTab$Type mTabType;
    public com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder$CapturingTimeRecorder mCapturingTimeRecorder;
    public java.lang.Object mInitTimelineId;
    public java.lang.Object mReporter;
}
