// Stand-in for the Chromium engine's org.chromium.chrome.browser.preferences.ChromeSwitchPreference (the oldest
// generation's): a switch preference of the platform's preferences.
package org.chromium.chrome.browser.preferences;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class ChromeSwitchPreference extends SwitchPreference {
    public ChromeSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
