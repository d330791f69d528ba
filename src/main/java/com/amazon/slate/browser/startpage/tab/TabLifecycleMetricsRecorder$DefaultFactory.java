package com.amazon.slate.browser.startpage.tab;

public class TabLifecycleMetricsRecorder$DefaultFactory {
}
