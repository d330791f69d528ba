// Stand-in for the Chromium engine's org.chromium.chrome.browser.page_load_metrics.PageLoadMetrics$Observer (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.page_load_metrics;

public interface PageLoadMetrics$Observer {
    default void onFirstContentfulPaint(org.chromium.content_public.browser.WebContents a0, long a1, long a2, long a3) {}
    default void onNewNavigation(org.chromium.content_public.browser.WebContents a0, long a1, boolean a2) {}
}
