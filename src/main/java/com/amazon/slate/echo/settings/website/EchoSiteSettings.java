/*
 * A site settings page that lets the parent build every category and then removes the listed
 * categories by key.
 */
package com.amazon.slate.echo.settings.website;

import android.os.Bundle;

import androidx.preference.Preference;

import org.chromium.components.browser_ui.site_settings.SiteSettings;

public class EchoSiteSettings extends SiteSettings {

    @Override
    public final void onCreatePreferences(String s, Bundle bundle) {
        // The categories are looked up on the screen the parent builds, so this call must come
        // before the loop.
        super.onCreatePreferences(s, bundle);

        // Site settings categories that are not available on Echo
        for (String prefToRemove :
                new String[] {
                    "language",
                    "background_sync",
                    "federated_identity_api",
                    "translate",
                    "notifications",
                    "camera",
                    "microphone",
                    "usb",
                    "clipboard",
                    "automatic_downloads",
                    "sensors",
                    "ads",
                    "augmented_reality",
                    "bluetooth_scanning",
                    "nfc",
                    "virtual_reality",
                    "file_editing",
                    "serial_port"
                }) {
            Preference pref = getPreferenceScreen().findPreference(prefToRemove);
            // Keys the parent did not add are skipped, and the removals are done in list order.
            if (pref != null) getPreferenceScreen().removePreference(pref);
        }
    }
}
