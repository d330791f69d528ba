// Stand-in for the Chromium engine's org.chromium.components.browser_ui.site_settings.SiteSettings: the list of
// site permission categories, each a switch over the profile's content setting of its type (J.N keeps them).
package org.chromium.components.browser_ui.site_settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import J.N;

import org.chromium.components.browser_ui.settings.EmbeddableSettingsPage;

import java.util.Map;

public class SiteSettings extends PreferenceFragmentCompat implements EmbeddableSettingsPage {
    /** The content settings type of each category. */
    private static final Map<String, Integer> TYPES = Map.of("cookies", 0, "javascript", 2, "popups", 3,
            "device_location", 4, "notifications", 5, "microphone", 8, "camera", 9);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences(rootKey, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        addPreferencesFromResource(gen.base_module.R.xml.site_settings_preferences);
        for (Map.Entry<String, Integer> category : TYPES.entrySet()) {
            TwoStatePreference preference = findPreference(category.getKey());
            int type = category.getValue();
            preference.setPersistent(false);
            preference.setChecked(N.MJSt3Ocq(null, type));
            preference.setOnPreferenceChangeListener((changed, allow) -> {
                N.MM1KTgoi(null, type, (Boolean) allow);
                return true;
            });
        }
    }
}
