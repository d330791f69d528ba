/*
 * Adapts the general personalization opt-in dialog to the Home Tab settings page: each button or
 * the help link writes personalization keys to the key-value store, updates the Just for You
 * switches it was given, and emits a metric named from the prefix chosen at construction. Accept
 * writes both the general opt-in and Just for You personalization true; close, and the link path
 * with no parent fragment, turn only Just for You personalization off.
 */
package com.amazon.slate.settings;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import org.chromium.components.browser_ui.settings.ChromeSwitchPreference;

/** General personalization opt-in dialog shown from the Home Tab settings. */
public class HomeTabSettingsGeneralPersonalizationOptInDialog
    extends JustForYouGeneralPersonalizationOptInDialog {
  public final ChromeSwitchPreference mPersonalizeJustForYouSwitch;
  public final ChromeSwitchPreference mJustForYouSwitch;
  public final KeyValueStoreManager mKeyValueStoreManager;
  public final String mMetricPrefix;

  public HomeTabSettingsGeneralPersonalizationOptInDialog(
      MetricReporter reporter,
      KeyValueStoreManager keyValueStoreManager,
      ChromeSwitchPreference personalizeJustForYouSwitch,
      ChromeSwitchPreference justForYouSwitch,
      boolean needDisclaimerV2) {
    super(needDisclaimerV2, reporter, keyValueStoreManager);

    mKeyValueStoreManager = keyValueStoreManager;
    mPersonalizeJustForYouSwitch = personalizeJustForYouSwitch;
    mJustForYouSwitch = justForYouSwitch;
    // E.g. needDisclaimerV2 true makes the seen event HomeSettingsDisclaimerV2.Seen.
    mMetricPrefix = needDisclaimerV2 ? "HomeSettingsDisclaimerV2" : "HomeSettingsDisclaimer";
  }

  @Override
  public void emitMetricForDisclaimerSeen() {
    // For MetricReporter metric.
    emitMetric(mMetricPrefix + ".Seen");
  }

  @Override
  public ClickableSpan getClickableSpan() {
    return new ClickableSpan() {
      @Override
      public void onClick(View view) {
        // Without a parent fragment, the user is treated as if they had opted out.
        if (getParentFragment() == null) {
          // Turn off personalization for Just for You.
          mPersonalizeJustForYouSwitch.setChecked(false);
          mJustForYouSwitch.setTitle(
              R.string.just_for_you_recommendations_feed_title_personalization_off);
          mKeyValueStoreManager.writeBoolean(
              "showPersonalizedRecommendationsPref", false);
        }

        // Redirect back to home settings.
        Intent intent = new Intent();
        // The disclaimer link is passed to the caller under the generalOptInDisclaimerLink extra,
        // alongside result code 3, before the activity finishes.
        intent.putExtra(
            "generalOptInDisclaimerLink",
            "https://www.help.example/gp/help/customer/display.html?nodeId=200775270");
        getActivity().setResult(3, intent);
        getActivity().finish();

        // For MetricReporter metric.
        emitMetric(mMetricPrefix + ".FaqClicked");
      }
    };
  }

  @Override
  public void setNegativeButton() {
    // For MetricReporter metric.
    emitMetric(mMetricPrefix + ".Closed");

    // The general opt-in flag is left unchanged, so isGeneralPersonalizationEnabledByPreference
    // keeps its prior value.
    mPersonalizeJustForYouSwitch.setChecked(false);
    mJustForYouSwitch.setTitle(R.string.just_for_you_recommendations_feed_title_personalization_off);
    mKeyValueStoreManager.writeBoolean(
        "showPersonalizedRecommendationsPref", false);
  }

  @Override
  public void setPositiveButton() {
    // For MetricReporter metric.
    emitMetric(mMetricPrefix + ".Accepted");

    // Switch states are not touched here; only the two stored keys change.
    mKeyValueStoreManager.writeBoolean(
        "GeneralPersonalizationOptIn", true);
    mKeyValueStoreManager.writeBoolean(
        "showPersonalizedRecommendationsPref", true);
  }
}
