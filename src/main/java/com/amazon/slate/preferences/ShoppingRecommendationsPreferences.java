/*
 * Settings screen with one switch, stored under "SRPEnabledKey" and on by default, that enables
 * the shopping recommendations panel. Each toggle is reported to the controller's metric reporter
 * as an enumerated metric. The static enabled() check delegates to the controller's experiment
 * state.
 */
package com.amazon.slate.preferences;

import android.os.Bundle;
import androidx.preference.PreferenceFragmentCompat;

import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsController;

import gen.base_module.R;

import org.chromium.components.browser_ui.settings.ChromeSwitchPreference;
import org.chromium.components.browser_ui.settings.SettingsUtils;

public class ShoppingRecommendationsPreferences extends PreferenceFragmentCompat {
    public static boolean enabled() {
        return ShoppingRecommendationsController.isExperimentEnabled();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        SettingsUtils.addPreferencesFromResource(this, R.xml.srp_preferences);
        getActivity().setTitle(R.string.srp_title);

        // The toggle metric uses two buckets: 0 when the switch is turned on and 1 when it is
        // turned off.
        PreferenceUtils.bindSwitchToSharedPreference(
                (ChromeSwitchPreference) findPreference("enable_panel_switch"),
                "SRPEnabledKey",
                /* defaultEnabled= */ true,
                (enabled) ->
                        ShoppingRecommendationsController.getMetricReporter()
                                .emitEnumeratedMetric(
                                        "PreferenceToggled", enabled ? 0 : 1, /* total= */ 2));
    }
}
