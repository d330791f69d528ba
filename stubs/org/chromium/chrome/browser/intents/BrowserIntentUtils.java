// Stand-in for the Chromium engine's org.chromium.chrome.browser.intents.BrowserIntentUtils (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.intents;

public class BrowserIntentUtils {
    public static void addStartupTimestampsToIntent(android.content.Intent a0) {}
}
