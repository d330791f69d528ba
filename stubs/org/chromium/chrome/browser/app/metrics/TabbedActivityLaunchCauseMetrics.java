// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.metrics.TabbedActivityLaunchCauseMetrics (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.app.metrics;

public class TabbedActivityLaunchCauseMetrics extends org.chromium.chrome.browser.app.metrics.LaunchCauseMetrics {
    public TabbedActivityLaunchCauseMetrics() {}
    public int computeIntentLaunchCause() {return 0;}
    public TabbedActivityLaunchCauseMetrics(org.chromium.chrome.browser.ChromeTabbedActivity a0) {}
    public TabbedActivityLaunchCauseMetrics(org.chromium.chrome.browser.app.ChromeActivity a0) {}
}
