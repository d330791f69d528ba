package com.amazon.slate.preferences;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import gen.base_module.R;

/** Provides access to Silk Home preferences */
public class SilkHomePreferences extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getActivity().setTitle(
            R.string.start_page_url_friendly_name);
        addPreferencesFromResource(R.xml.slate_silk_home_preferences);

        // The search engine check runs only when both the screen and the home_tab entry exist.
        PreferenceScreen screen = getPreferenceScreen();
        Preference pref = findPreference("home_tab");
        if (screen != null && pref != null
            // The Home tab entry is shown only when the search bar experiment is enabled.
            && !HomeTabPreferences.isSearchBarEnabledByExperiment()) {
            screen.removePreference(pref);
        }
    }
}
