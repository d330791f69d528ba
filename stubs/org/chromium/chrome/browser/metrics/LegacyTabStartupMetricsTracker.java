// Stand-in for the Chromium engine's org.chromium.chrome.browser.metrics.LegacyTabStartupMetricsTracker: whether
// and under which histogram suffix the activity's start-up is measured (nothing is measured here).
package org.chromium.chrome.browser.metrics;

public class LegacyTabStartupMetricsTracker {
    public int mHistogramSuffix;
    public boolean mShouldTrackStartupMetrics;
}
