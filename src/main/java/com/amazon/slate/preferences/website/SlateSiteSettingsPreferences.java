/*
 * Shows the site settings screen filled by the parent class, minus five default entries removed by
 * key, plus entries added from a local XML resource.
 */
package com.amazon.slate.preferences.website;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import gen.base_module.R;

import org.chromium.chrome.browser.settings.website.SiteSettingsPreferences;

/**
 * Implementation of SiteSettingsPreferences that also removes some of the default site settings.
 */
public class SlateSiteSettingsPreferences extends SiteSettingsPreferences {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has filled the screen; a key absent from it gives null and is
        // skipped.
        for (String field : new String[] {"language", "background_sync", "translate", "usb",
                     "notifications"}) {
            Preference removedPreference = findPreference(field);
            if (removedPreference != null) {
                getPreferenceScreen().removePreference(removedPreference);
            }
        }
        addPreferencesFromResource(R.xml.slate_site_settings_preferences);
    }
}
