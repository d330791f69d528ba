// Stand-in for the Chromium engine's org.chromium.chrome.browser.preferences.PrefServiceBridge (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.preferences;

public class PrefServiceBridge {
    public static com.amazon.slate.preferences.SlatePrefServiceBridge sInstance;
    private static PrefServiceBridge sBridge;

    public static PrefServiceBridge getInstance() {
        if (sBridge == null) sBridge = new PrefServiceBridge();
        return sBridge;
    }

    /** The engine sets the accept-languages preference from the locale; here it is kept plainly. */
    public void resetAcceptLanguages(String defaultLocale) {
        J.N.sPrefs.put("intl.accept_languages", defaultLocale);
    }

    /** A boolean preference of the engine's, by its number, kept plainly. */
    public void setBoolean(int preference, boolean value) {
        J.N.sPrefs.put("pref." + preference, value);
    }
}
