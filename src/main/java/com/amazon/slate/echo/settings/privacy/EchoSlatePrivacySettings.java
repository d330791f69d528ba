/*
 * A privacy settings variant that removes a list of preferences that are absent on Echo. It then
 * runs the parent's own removal step.
 */
package com.amazon.slate.echo.settings.privacy;

import androidx.preference.Preference;

import com.amazon.slate.settings.privacy.SlatePrivacySettings;

public class EchoSlatePrivacySettings extends SlatePrivacySettings {
    public static final String[] PREFERENCES_TO_REMOVE_ON_ECHO = {
        "incognito_lock",
        "clear_browsing_data_advanced",
        "ip_protection",
        "fp_protection",
        "password_leak_detection",
        "https_first_mode",
    };

    @Override
    public final void removePreferences() {
        // Keys missing from the screen are skipped, so the list may include entries the screen
        // lacks.
        for (String key : PREFERENCES_TO_REMOVE_ON_ECHO) {
            Preference preference = findPreference(key);
            if (preference != null) {
                getPreferenceScreen().removePreference(preference);
            }
        }
        // The Echo keys are removed first, and the parent's removals then run on the reduced
        // screen.
        super.removePreferences();
    }
}
