/*
 * Switch listener that handles one of two switches, chosen by classId: 0 for the feed switch, any
 * other value for the personalization switch. It reads the controller's fields directly and
 * records an On or Off metric for each toggle. Feed on re-enables the personalization switch and
 * re-checks it when the stored preference says personalization is on; feed off unchecks and
 * disables it. Personalization on retitles the feed switch and, unless general personalization is
 * already enabled by preference, records a metric and shows the opt-in dialog; personalization off
 * only retitles and records.
 */
package com.amazon.slate.settings;

import com.amazon.slate.preferences.PreferenceUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.startpage.home.JustForYouExperimentPolicy;
import com.amazon.slate.browser.startpage.home.JustForYouExperimentPolicy$LazyHolder;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import org.chromium.components.browser_ui.settings.ChromeSwitchPreference;

public final class JustForYouSettingsSwitchListener
        implements PreferenceUtils.SwitchPreferenceListener {

    /**
     * 0 selects the feed-switch branch; every other value selects the personalization branch.
     */
    private final int classId;
    private final JustForYouSettingsController controller;

    public JustForYouSettingsSwitchListener(JustForYouSettingsController controller, int classId) {
        this.classId = classId;
        this.controller = controller;
    }

    @Override
    public final void onSwitch(boolean isChecked) {
        switch (classId) {
            case 0:
                JustForYouSettingsController controller = this.controller;
                MetricReporter metricReporter = controller.mMetricReporter;
                ChromeSwitchPreference personalizeSwitch = controller.mPersonalizeJustForYouSwitch;
                if (isChecked) {
                    metricReporter.emitMetric(
                            1,
                            "JustForYouSwitchToggled.On");
                    // Unlike the controller's onJustForYouSwitchToggled, this also restores the
                    // checked state from the stored personalization preference.
                    personalizeSwitch.setEnabled(true);
                    if (HomeTabPreferences.isJustForYouPersonalizationEnabledByPreference()) {
                        personalizeSwitch.setChecked(true);
                    }
                } else {
                    metricReporter.emitMetric(
                            1,
                            "JustForYouSwitchToggled.Off");
                    // Unchecked before being disabled, so the personalization switch never stays
                    // checked while greyed out.
                    personalizeSwitch.setChecked(false);
                    personalizeSwitch.setEnabled(false);
                }
                break;
            default:
                JustForYouSettingsController controller2 = this.controller;
                Preference justForYouSwitch = controller2.mJustForYouSwitch;
                MetricReporter metricReporter2 = controller2.mMetricReporter;
                if (!isChecked) {
                    // The feed switch title reflects whether personalization is on or off.
                    justForYouSwitch.setTitle(R.string.just_for_you_recommendations_feed_title_personalization_off);
                    metricReporter2.emitMetric(
                            1,
                            "PersonalizeSwitchToggled.Off");
                    break;
                } else {
                    metricReporter2.emitMetric(
                            1,
                            "PersonalizeSwitchToggled.On");
                    justForYouSwitch.setTitle(R.string.just_for_you_recommendations_feed_title_personalization_on);
                    boolean isGeneralPersonalizationEnabledByPreference =
                            HomeTabPreferences.isGeneralPersonalizationEnabledByPreference();
                    // General personalization already on by preference means no opt-in dialog is
                    // shown.
                    if (isGeneralPersonalizationEnabledByPreference) {
                        return;
                    }
                    metricReporter2.emitMetric(1, "GeneralOptInDialogSeen");
                    FragmentActivity fragmentActivity = controller2.mFragmentActivity;
                    KeyValueStoreManager keyValueStoreManager =
                            controller2.mKeyValueStoreManager;
                    ChromeSwitchPreference chromeSwitchPreference =
                            controller2.mPersonalizeJustForYouSwitch;
                    ChromeSwitchPreference chromeSwitchPreference2 =
                            controller2.mJustForYouSwitch;
                    // The V2 flag is true only when the feed experiment is enabled and the user is
                    // in the "On" treatment of "JustForYouOptInV2"; if either is false, the flag
                    // is false.
                    DialogFragment dialogFragment = new HomeTabSettingsGeneralPersonalizationOptInDialog(
                            metricReporter2,
                            keyValueStoreManager,
                            chromeSwitchPreference,
                            chromeSwitchPreference2,
                            JustForYouExperimentPolicy$LazyHolder.INSTANCE
                                        .isJustForYouExperimentEnabled()
                                    && Experiments.isTreatment(
                                            "JustForYouOptInV2",
                                            "On"));
                    // Not cancelable, so back presses and outside touches do not close it.
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(
                            fragmentActivity.getSupportFragmentManager(),
                        "HomeTabSettingsGeneralPersonalizationOptInDialog");
                    return;
                }
        }
    }
}
