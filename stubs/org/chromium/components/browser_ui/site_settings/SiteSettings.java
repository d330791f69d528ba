// Stand-in for the Chromium engine's org.chromium.components.browser_ui.site_settings.SiteSettings: the list of
// site permission categories, each a switch kept as a preference.
package org.chromium.components.browser_ui.site_settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import org.chromium.components.browser_ui.settings.EmbeddableSettingsPage;

public class SiteSettings extends PreferenceFragmentCompat implements EmbeddableSettingsPage {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences(rootKey, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        addPreferencesFromResource(gen.base_module.R.xml.site_settings_preferences);
    }
}
