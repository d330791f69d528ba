/*
 * Builds the site settings screen from the base class's categories, drops a fixed set of them,
 * then appends Slate's own preferences from XML.
 */
package com.amazon.slate.settings.website;

import android.os.Bundle;

import androidx.preference.Preference;

import gen.base_module.R;

import org.chromium.components.browser_ui.site_settings.SiteSettings;

/** Preferences fragment for Slate-specific category/site settings. */
public class SlateSiteSettings extends SiteSettings {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Remove these categories from the base site settings screen.
        for (String key : new String[] {
                             "ads",
                             "augmented_reality",
                             "background_sync",
                             "bluetooth_scanning",
                             "language",
                             "notifications",
                             "nfc",
                             "request_desktop_site",
                             "translate",
                             "usb",
                             "virtual_reality",
                     }) {
            Preference pref = getPreferenceScreen().findPreference(key);
            if (pref != null) {
                getPreferenceScreen().removePreference(pref);
            }
        }
        addPreferencesFromResource(R.xml.slate_site_settings_preferences);
    }
}
