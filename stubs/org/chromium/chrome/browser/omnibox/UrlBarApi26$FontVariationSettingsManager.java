// Stand-in for the Chromium engine's URL bar font variation settings manager: holds the URL bar's original
// typeface.
package org.chromium.chrome.browser.omnibox;

import android.graphics.Typeface;

public class UrlBarApi26$FontVariationSettingsManager {
    public final Typeface mOriginalTypeface;

    public UrlBarApi26$FontVariationSettingsManager(Typeface originalTypeface) {
        mOriginalTypeface = originalTypeface;
    }
}
