/*
 * Shows the Silk Home settings page: onCreatePreferences sets the title supplier from a string
 * resource and inflates the Silk Home preferences XML, with no entries bound or removed in code,
 * and the host reads the title through getPageTitle.
 */
package com.amazon.slate.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import gen.base_module.R;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.components.browser_ui.settings.EmbeddableSettingsPage;

public class SilkHomePreferences extends PreferenceFragmentCompat implements EmbeddableSettingsPage {
    public final ObservableSupplierImpl mPageTitle = new ObservableSupplierImpl();

    @Override
    public final void onCreatePreferences(final Bundle bundle, final String rootKey) {
        final String title = getString(R.string.start_page_url_friendly_name);
        mPageTitle.set(title);
        addPreferencesFromResource(R.xml.slate_silk_home_preferences);
    }

    @Override
    public final ObservableSupplierImpl getPageTitle() {
        return mPageTitle;
    }
}
