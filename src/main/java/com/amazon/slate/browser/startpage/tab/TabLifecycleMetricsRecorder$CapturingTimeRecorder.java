package com.amazon.slate.browser.startpage.tab;

public class TabLifecycleMetricsRecorder$CapturingTimeRecorder {
    public java.lang.Object mCreateTimeMs;
    public java.lang.Object mInitTimeMs;
}
