// Stand-in for the Chromium engine's org.chromium.chrome.browser.preferences.ButtonPreference (the oldest
// generation's): a preference shown as a button that runs its click listener.
package org.chromium.chrome.browser.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class ButtonPreference extends Preference {
    public ButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
