/*
 * A settings page that loads the preferences from the echo_dpi_scale_preferences XML. It publishes
 * its title through an observable supplier that an embedding host can read via getPageTitle.
 */
package com.amazon.slate.echo.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import gen.base_module.R;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.components.browser_ui.settings.EmbeddableSettingsPage;

public class EchoDPISettings extends PreferenceFragmentCompat implements EmbeddableSettingsPage {
    public final ObservableSupplierImpl mPageTitle = new ObservableSupplierImpl();

    @Override
    public final ObservableSupplierImpl getPageTitle() {
        return mPageTitle;
    }

    @Override
    public final void onCreatePreferences(Bundle bundle, String s) {
        String title = getString(R.string.multimodal_web_scaling_preference_title);
        // The title is set before the preferences load, so it is available as soon as the page is
        // created.
        mPageTitle.set(title);
        addPreferencesFromResource(R.xml.echo_dpi_scale_preferences);
    }
}
