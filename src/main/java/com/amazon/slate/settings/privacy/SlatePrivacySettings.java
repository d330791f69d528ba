package com.amazon.slate.settings.privacy;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import gen.base_module.R;

/**
 * Written from its callers: the browser's privacy settings page (clearing browsing data, Do Not Track, Safe Browsing,
 * private tab lock, secure connections); a variant removes those it does not offer.
 */
public class SlatePrivacySettings extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.slate_privacy_preferences);
        removePreferences();
    }

    /** Drops the preferences this browser does not offer: none here. */
    public void removePreferences() {}
}
