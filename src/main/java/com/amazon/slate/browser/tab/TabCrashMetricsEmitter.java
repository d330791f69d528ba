package com.amazon.slate.browser.tab;

public class TabCrashMetricsEmitter implements org.chromium.chrome.browser.tab.TabObserver {
    public TabCrashMetricsEmitter() {}
    public TabCrashMetricsEmitter(org.chromium.chrome.browser.app.ChromeActivity a0) {}
}
