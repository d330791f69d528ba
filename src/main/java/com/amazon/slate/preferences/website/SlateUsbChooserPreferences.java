package com.amazon.slate.preferences.website;

import android.view.Menu;
import android.view.MenuInflater;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

import org.chromium.chrome.browser.settings.website.SingleCategoryPreferences;

/**
 * A custom version of SingleCategoryPreferences. This is needed to override the onCreateOptionsMenu
 * to remove the targeted help menu item.
 */
public class SlateUsbChooserPreferences extends SingleCategoryPreferences {
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The base menu is expected to supply the targeted help item; this check flags it when it
        // does not, before the removal.
        DCheck.isNotNull(menu.findItem(R.id.menu_id_targeted_help));
        menu.removeItem(R.id.menu_id_targeted_help);
    }
}
