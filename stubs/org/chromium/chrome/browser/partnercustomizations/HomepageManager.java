// Stand-in for the older Chromium engine's org.chromium.chrome.browser.partnercustomizations.HomepageManager:
// the homepage the user set, kept in the app's shared preferences (none until set).
package org.chromium.chrome.browser.partnercustomizations;

import android.content.Context;

import org.chromium.base.ContextUtils;

public class HomepageManager {
    public static final String PREF_HOMEPAGE_CUSTOM_URI = "homepage_custom_uri";

    public static String getHomepageUri(Context context) {
        return ContextUtils.getAppSharedPreferences().getString(PREF_HOMEPAGE_CUSTOM_URI, null);
    }
}
