// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.privacy.PrivacyPreferences (the
// older generation's): the privacy screen; the engine's own entries are not rebuilt, so it shows what the
// subclass added.
package org.chromium.chrome.browser.settings.privacy;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import org.chromium.chrome.browser.settings.SettingsFragment;

public class PrivacyPreferences extends SettingsFragment implements Preference.OnPreferenceChangeListener {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (getPreferenceScreen() == null) {
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }

    public void updateSummaries() {}
}
