// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.metrics.LaunchCauseMetrics (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.app.metrics;

public class LaunchCauseMetrics {
}
