// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.SettingsIntentUtil (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.settings;

public class SettingsIntentUtil {
    public static android.content.Intent createIntent(android.content.Context a0, java.lang.String a1, java.lang.Object a2) {return null;}
}
