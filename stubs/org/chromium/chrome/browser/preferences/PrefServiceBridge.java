// Stand-in for the Chromium engine's org.chromium.chrome.browser.preferences.PrefServiceBridge (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.preferences;

public class PrefServiceBridge {
    public static com.amazon.slate.preferences.SlatePrefServiceBridge sInstance;
}
