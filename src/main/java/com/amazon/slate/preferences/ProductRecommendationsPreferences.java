/*
 * Settings screen of product recommendation switches, each bound to a shared preference that
 * defaults to on and has no change callback. After binding, the two inspired-by switches are
 * removed unless the user is in the InspiredByCarousels treatment.
 */
package com.amazon.slate.preferences;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.Pair;

import com.amazon.experiments.Experiments;

import gen.base_module.R;

import java.util.Arrays;
import java.util.List;

import org.chromium.base.ContextUtils$Holder;
import org.chromium.chrome.browser.settings.ChromeSwitchPreference;
import org.chromium.chrome.browser.settings.SettingsUtils;

public class ProductRecommendationsPreferences extends PreferenceFragmentCompat {

    /**
     * Each pair holds the switch key from the XML first and the shared preference key second;
     * switches are bound in this list order.
     */
    public static final List<Pair<String, String>> ORDERED_PREFERENCES =
            Arrays.asList(
                    Pair.create(
                            "sponsored_products_switch",
                            "sponsoredProductsPref"),
                    Pair.create(
                            "buy_it_again_switch",
                            "buyItAgainPref"),
                    Pair.create(
                            "purchase_based_products_switch",
                            "inspiredByPurchasesProductsPref"),
                    Pair.create(
                            "recently_viewed_products_switch",
                            "recentlyViewedProductsPref"),
                    Pair.create(
                            "viewed_based_products_switch",
                            "inspiredByViewsProductsPref"),
                    Pair.create(
                            "video_recommendations_switch",
                            "videoRecommendationsPref"));

    @Override
    public void onCreatePreferences(Bundle bundle, String key) {
        SettingsUtils.addPreferencesFromResource(this, R.xml.product_recommendations_preferences);
        getActivity().setTitle(R.string.product_recommendations_preferences_title);

        // All six switches are bound before any are removed, so findPreference must find every key
        // in the inflated XML.
        for (Pair<String, String> kvp : ORDERED_PREFERENCES) {
            PreferenceUtils.bindSwitchToSharedPreference(
                    (ChromeSwitchPreference) findPreference(kvp.first),
                    /* key= */ kvp.second,
                    /* defaultEnabled= */ true,
                    PreferenceUtils.NULL_SWITCH_PREFERENCE_CHANGE_LISTENER);
        }

        // The inspired-by preferences are kept only for users in the InspiredByCarousels treatment.
        String treatment = Experiments.getTreatment("InspiredByCarousels");
        // The switches are kept for treatment "On", or for "Weblab" when the stored
        // "InspiredByCarouselsLKT" string is "On". For "Weblab" with nothing stored, the default
        // "" fails that check and the switches are removed.
        if ("On".equals(treatment)
                || ("Weblab".equals(treatment)
                        && "On".equals(
                                ContextUtils$Holder.sSharedPreferences
                                        .getString("InspiredByCarouselsLKT", "")))) {
            return;
        }
        getPreferenceScreen()
                .removePreference(findPreference("purchase_based_products_switch"));
        getPreferenceScreen()
                .removePreference(findPreference("viewed_based_products_switch"));
    }
}
