// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.about.AboutChromeSettings (the older
// generation's): the About screen; the engine's own entries are not rebuilt, so it starts empty and shows what the
// subclass adds.
package org.chromium.chrome.browser.settings.about;

import android.os.Bundle;

import org.chromium.chrome.browser.settings.SettingsFragment;

public class AboutChromeSettings extends SettingsFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
    }
}
