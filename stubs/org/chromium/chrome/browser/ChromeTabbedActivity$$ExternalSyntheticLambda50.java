// Stand-in for the Chromium engine's org.chromium.chrome.browser.ChromeTabbedActivity$$ExternalSyntheticLambda50 (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class ChromeTabbedActivity$$ExternalSyntheticLambda50 {
    public ChromeTabbedActivity$$ExternalSyntheticLambda50() {}
    public ChromeTabbedActivity$$ExternalSyntheticLambda50(org.chromium.chrome.browser.ChromeTabbedActivity a0) {}
}
