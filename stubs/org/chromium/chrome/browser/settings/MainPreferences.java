// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.MainPreferences (the older
// generation's): the main settings screen; the engine's own entries are not rebuilt, so it starts empty.
package org.chromium.chrome.browser.settings;

import android.os.Bundle;

import org.chromium.components.search_engines.TemplateUrlService;

public class MainPreferences extends SettingsFragment implements TemplateUrlService.LoadListener {
    public void createPreferences() {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        createPreferences();
    }

    @Override
    public void onTemplateUrlServiceLoaded() {
        updatePreferences();
    }

    public void updatePreferences() {}
}
