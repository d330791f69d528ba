// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.website.SingleCategoryPreferences (the
// older generation's): the sites of one permission category; the engine's site list is not rebuilt. Its options
// menu holds the targeted help item.
package org.chromium.chrome.browser.settings.website;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import org.chromium.chrome.browser.settings.SettingsFragment;

public class SingleCategoryPreferences extends SettingsFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, gen.base_module.R.id.menu_id_targeted_help, Menu.NONE, gen.base_module.R.string.help);
    }
}
