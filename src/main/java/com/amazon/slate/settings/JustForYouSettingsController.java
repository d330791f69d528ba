/*
 * Collects the two switch preferences for the recommendations feed and its personalization, looked
 * up by key, together with the activity, store and metric reporter that the switch listener reads.
 * Two toggle handlers record metrics, and turning the feed off also unchecks and disables the
 * personalization switch.
 */
package com.amazon.slate.settings;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.components.browser_ui.settings.ChromeSwitchPreference;

public final class JustForYouSettingsController {

    public final ChromeSwitchPreference mJustForYouSwitch;
    public final ChromeSwitchPreference mPersonalizeJustForYouSwitch;

    public final FragmentActivity mFragmentActivity;
    public final KeyValueStoreManager mKeyValueStoreManager;
    public final MetricReporter mMetricReporter;

    public JustForYouSettingsController(
            PreferenceManager preferenceManager,
            FragmentActivity fragmentActivity,
            MetricReporter metricReporter) {
        // findPreference returns null when the key is not in the loaded screen;
        // onJustForYouSwitchToggled checks the personalization switch for null before using it.
        mJustForYouSwitch =
                (ChromeSwitchPreference)
                        preferenceManager.findPreference(
                                "recommendations_feed_switch");
        mPersonalizeJustForYouSwitch =
                (ChromeSwitchPreference)
                        preferenceManager.findPreference(
                                "personalize_recommendations_switch");
        mFragmentActivity = fragmentActivity;
        // The store is the shared instance, not one passed in by the caller.
        mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        mMetricReporter = metricReporter;
    }

    /** Turning the feed off also turns personalization off, since it only applies to the feed. */
    public void onJustForYouSwitchToggled(boolean enabled) {
        mMetricReporter.emitMetric(1, enabled ? "FeedSwitchOn" : "FeedSwitchOff");
        if (mPersonalizeJustForYouSwitch != null) {
            if (!enabled) mPersonalizeJustForYouSwitch.setChecked(false);
            // Turning the feed on re-enables the switch but does not re-check it, so a switch
            // unchecked by an earlier off stays unchecked.
            mPersonalizeJustForYouSwitch.setEnabled(enabled);
        }
    }

    /**
     * Only records the event; no preference or switch changes here.
     */
    public void onPersonalizeJustForYouSwitchToggled(boolean enabled) {
        mMetricReporter.emitMetric(1, enabled ? "PersonalizeSwitchOn" : "PersonalizeSwitchOff");
    }
}
