// Stand-in for the Chromium engine's org.chromium.chrome.browser.preferences.AccessibilityPreferences (the oldest
// generation's, on the platform's preferences): the accessibility screen; the engine's own entries are not
// rebuilt, so it starts empty and shows what the subclass adds.
package org.chromium.chrome.browser.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class AccessibilityPreferences extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
    }
}
