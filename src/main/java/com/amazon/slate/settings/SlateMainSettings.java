package com.amazon.slate.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import gen.base_module.R;

/**
 * Written from its callers: the top page of the browser's settings. It shows the preferences of its
 * XML (a variant names its own) and drops those the variant removes.
 */
public class SlateMainSettings extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        createPreferences();
    }

    public void createPreferences() {
        addPreferencesFromResource(getMainPreferencesXmlResId());
    }

    public int getMainPreferencesXmlResId() {
        return R.xml.slate_main_preferences;
    }

    /** Removes the preferences of the given keys that the page shows. */
    public void removePreferences(String[] keys) {
        for (String key : keys) {
            Preference preference = findPreference(key);
            if (preference != null) {
                getPreferenceScreen().removePreference(preference);
            }
        }
    }
}
