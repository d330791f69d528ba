// Stand-in for the Chromium engine's org.chromium.chrome.browser.metrics.UmaUtils: start-up timing flags.
package org.chromium.chrome.browser.metrics;

public class UmaUtils {
    private static boolean sRunningApplicationStart;

    /** Whether the page load now running belongs to the application's start. */
    public static void setRunningApplicationStart(boolean isRunningApplicationStart) {
        sRunningApplicationStart = isRunningApplicationStart;
    }

    public static boolean isRunningApplicationStart() {
        return sRunningApplicationStart;
    }
}
