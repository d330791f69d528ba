// Stand-in for the Chromium engine's org.chromium.chrome.browser.metrics.StartupMetricsTracker (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.metrics;

public class StartupMetricsTracker {
}
