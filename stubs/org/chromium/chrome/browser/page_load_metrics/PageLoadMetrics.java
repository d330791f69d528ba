// Stand-in for the Chromium engine's org.chromium.chrome.browser.page_load_metrics.PageLoadMetrics (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.page_load_metrics;

public class PageLoadMetrics {
    public static void addObserver(org.chromium.chrome.browser.page_load_metrics.PageLoadMetrics$Observer a0, boolean a1) {}
    public static void removeObserver(org.chromium.chrome.browser.page_load_metrics.PageLoadMetrics$Observer a0) {}
}
