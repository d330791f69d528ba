/*
 * Builds the product recommendations settings page and binds each switch listed in
 * ORDERED_PREFERENCES to its shared preference key. It then removes the two inspired-by switches
 * unless the InspiredByCarousels experiment allows them. Binding runs for every listed switch
 * before any removal, and the title supplier is set after the resource is added.
 */
package com.amazon.slate.settings;

import com.amazon.slate.preferences.PreferenceUtils;
import android.os.Bundle;
import android.util.Pair;

import androidx.preference.PreferenceFragmentCompat;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;

import gen.base_module.R;

import java.util.Arrays;
import java.util.List;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.components.browser_ui.settings.ChromeSwitchPreference;
import org.chromium.components.browser_ui.settings.EmbeddableSettingsPage;

/**
 * Settings fragment for the product recommendation switches.
 */
public class ProductRecommendationsPreferences extends PreferenceFragmentCompat implements EmbeddableSettingsPage {
    /**
     * Title supplier for the embedding host, filled in onCreatePreferences.
     */
    public final ObservableSupplierImpl mPageTitle = new ObservableSupplierImpl();

    @Override
    public final void onCreatePreferences(final Bundle bundle, final String rootKey) {
        PreferenceUtils.addPreferencesFromResource(this, R.xml.product_recommendations_preferences);

        final String title = getString(R.string.product_recommendations_preferences_title);
        mPageTitle.set(title);

        // Each first key must name a ChromeSwitchPreference in the resource, because the
        // findPreference result is cast; the second key is the shared preference it is bound to.
        for (Pair<String, String> item : ORDERED_PREFERENCES) {
            PreferenceUtils.bindSwitchToSharedPreference(
                    (ChromeSwitchPreference) findPreference(item.first),
                    item.second,
                    true,
                    PreferenceUtils.NULL_SWITCH_PREFERENCE_CHANGE_LISTENER);
        }

        // The "inspired by" switches are only shown when the experiment is "On", or "Weblab" with
        // the stored weblab treatment "On".
        String inspiredByExperiment = Experiments.getTreatment("InspiredByCarousels", null);
        // Worked cases: "On" keeps both switches, and "Weblab" with a stored "On" keeps them;
        // "Weblab" with a stored "Off", or a null treatment, removes them, because the first
        // clause and one side of the second are then true.
        if (!"On".equals(inspiredByExperiment)
            && (!"Weblab".equals(inspiredByExperiment) || !"On".equals(KeyValueStoreManager$LazyHolder.INSTANCE.readString("InspiredByCarouselsLKT", "")))) {
            getPreferenceScreen().removePreference(findPreference("purchase_based_products_switch"));
            getPreferenceScreen().removePreference(findPreference("viewed_based_products_switch"));
        }
    }

    @Override
    public final ObservableSupplierImpl getPageTitle() {
        return mPageTitle;
    }

    // Switch keys paired with the shared preference keys they are bound to, in display order.
    public static final List<Pair<String, String>> ORDERED_PREFERENCES =
            Arrays.asList(
                    Pair.create("sponsored_products_switch",
                            "sponsoredProductsPref"),
                    Pair.create("buy_it_again_switch",
                            "buyItAgainPref"),
                    Pair.create("purchase_based_products_switch",
                            "inspiredByPurchasesProductsPref"),
                    Pair.create("recently_viewed_products_switch",
                            "recentlyViewedProductsPref"),
                    Pair.create("viewed_based_products_switch",
                            "inspiredByViewsProductsPref"),
                    Pair.create("video_recommendations_switch",
                            "videoRecommendationsPref"));
}
