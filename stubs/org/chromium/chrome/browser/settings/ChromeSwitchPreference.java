// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.ChromeSwitchPreference (the older
// generation's): a switch preference of the support library.
package org.chromium.chrome.browser.settings;

import android.content.Context;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;

public class ChromeSwitchPreference extends SwitchPreferenceCompat {
    public ChromeSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
