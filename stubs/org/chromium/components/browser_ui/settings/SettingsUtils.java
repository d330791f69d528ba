// Stand-in for the Chromium engine's org.chromium.components.browser_ui.settings.SettingsUtils: helpers for
// settings screens.
package org.chromium.components.browser_ui.settings;

import androidx.preference.PreferenceFragmentCompat;

public class SettingsUtils {
    /** Adds the preferences of the XML resource to the fragment's screen. */
    public static void addPreferencesFromResource(PreferenceFragmentCompat fragment, int preferencesResId) {
        fragment.addPreferencesFromResource(preferencesResId);
    }
}
