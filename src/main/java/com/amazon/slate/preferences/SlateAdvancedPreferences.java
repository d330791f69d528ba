/*
 * Inflates the advanced settings screen and removes the shopping recommendations entry "srp_prefs"
 * when that experiment is off, so users outside it never see the entry.
 */
package com.amazon.slate.preferences;

import android.os.Bundle;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import gen.base_module.R;

public class SlateAdvancedPreferences extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.slate_advanced_preferences);
        getActivity().setTitle(R.string.prefs_section_advanced);

        if (!ShoppingRecommendationsPreferences.enabled()) {
            PreferenceScreen screen = getPreferenceScreen();
            Preference pref = findPreference("srp_prefs");
            // Removal is skipped if the screen or the entry is absent.
            if (screen != null && pref != null) {
                screen.removePreference(pref);
            }
        }
    }
}
