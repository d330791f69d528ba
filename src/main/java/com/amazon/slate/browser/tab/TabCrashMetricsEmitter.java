// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.tab;

public class TabCrashMetricsEmitter implements org.chromium.chrome.browser.tab.TabObserver {
    public TabCrashMetricsEmitter() {}
    public TabCrashMetricsEmitter(org.chromium.chrome.browser.app.ChromeActivity a0) {}
}
