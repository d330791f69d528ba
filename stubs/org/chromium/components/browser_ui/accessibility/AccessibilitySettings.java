// Stand-in for the Chromium engine's org.chromium.components.browser_ui.accessibility.AccessibilitySettings: the
// accessibility settings page (text scaling, force zoom, captions), its values kept as preferences.
package org.chromium.components.browser_ui.accessibility;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import org.chromium.components.browser_ui.settings.EmbeddableSettingsPage;

public class AccessibilitySettings extends PreferenceFragmentCompat implements EmbeddableSettingsPage {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences(rootKey, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        addPreferencesFromResource(gen.base_module.R.xml.accessibility_preferences);
    }
}
