/*
 * Looks up and configures switches on the Home Tab settings screen for HomeTabPreferences: binding
 * attaches a switch to a stored boolean and a metric-counting toggle listener, and hiding removes
 * a preference from the screen. It reaches the fragment only through mPreferenceBinder, which the
 * fragment nulls in onDestroy, after which bindSwitchToSharedPreference logs and does nothing.
 */
package com.amazon.slate.settings;

import com.amazon.slate.preferences.PreferenceUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.home.JustForYouExperimentPolicy;
import com.amazon.slate.policy.FeatureRotatorExperimentPolicy;
import com.amazon.slate.policy.SponsoredProductsFeatureRotatorPolicy;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy;

import org.chromium.components.browser_ui.settings.ChromeSwitchPreference;

/** Presenter layer of the Model-View-Presenter design of the Home Tab Settings UI. */
public final class HomeTabPreferencesPresenter {
  public final PreferenceScreen mPreferenceScreen;
  public final PreferenceManager mPreferenceManager;
  /**
   * Not final because HomeTabPreferences.onDestroy clears it; null marks this presenter as
   * destroyed.
   */
  public HomeTabPreferencesBinder mPreferenceBinder;

  public HomeTabPreferencesPresenter(
      PreferenceScreen preferenceScreen,
      PreferenceManager preferenceManager,
      HomeTabPreferencesBinder preferenceBinder,
      FragmentActivity activity,
      JustForYouExperimentPolicy justForYouExperimentPolicy,
      FeatureRotatorExperimentPolicy featureRotatorExperimentPolicy,
      SponsoredProductsFeatureRotatorPolicy sponsoredProductsFeatureRotatorPolicy,
      StartPageRedirectExperimentPolicy startPageRedirectExperimentPolicy) {
    mPreferenceScreen = preferenceScreen;
    mPreferenceManager = preferenceManager;
    mPreferenceBinder = preferenceBinder;
  }

  public void bindSwitchToSharedPreference(
      String preferenceName, String prefKey, final String metricPrefix) {
    if (mPreferenceBinder == null) {
      DCheck.logException(
          "HomeTabPreferencesPresenter was destroyed. This object shouldn't be used.");
      return;
    }
    final HomeTabPreferences preferences = mPreferenceBinder.preferences;
    final ChromeSwitchPreference switchPreference =
        (ChromeSwitchPreference) preferences.findPreference(preferenceName);
    // Every switch bound here receives shouldEnableSearchBarByDefault() as its stored default,
    // whatever its key.
    PreferenceUtils.bindSwitchToSharedPreference(
        switchPreference,
        prefKey,
        HomeTabPreferences.shouldEnableSearchBarByDefault(),
        new PreferenceUtils.SwitchPreferenceListener() {
          @Override
          public void onSwitch(boolean checked) {
            // Each toggle emits two counts under the switch's prefix; e.g. turning Favorites off
            // emits PreferenceToggled and Disabled.
            StartPageMetricReporter metricReporter = new StartPageMetricReporter(metricPrefix);
            metricReporter.emitMetric(1, "PreferenceToggled");
            metricReporter.emitMetric(1, checked ? "Enabled" : "Disabled");
          }
        });
  }

  public void hidePreferenceByName(String preferenceName) {
    // Throws if the name is not found, so each name must exist in the inflated XML and can be
    // hidden at most once.
    Preference pref = mPreferenceManager.findPreference(preferenceName);
    if (pref == null) {
      throw new IllegalStateException();
    }
    mPreferenceScreen.removePreference(pref);
  }
}
