/*
 * Shows the settings screen for the home tab search bar and provides the static checks that other
 * settings screens use to decide whether the home tab entry appears. Opening the screen inflates
 * its XML, sets the title and emits a "Seen" metric. It then binds one switch to the shared
 * preference "searchBarInHomeTabPref", which defaults to on. Every change to that switch stores
 * the new value and emits toggle metrics.
 */
package com.amazon.slate.preferences;

import android.os.Bundle;
import androidx.preference.PreferenceFragmentCompat;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.util.Locale;

import org.chromium.chrome.browser.search_engines.TemplateUrlServiceFactory;
import org.chromium.components.browser_ui.settings.ChromeSwitchPreference;
import org.chromium.components.browser_ui.settings.SettingsUtils;
import org.chromium.components.search_engines.TemplateUrl;

/** Provides access to Home Tab preferences */
public class HomeTabPreferences extends PreferenceFragmentCompat {

    public static final String WEBLAB_HOME_TAB_BANNER = "HomeTabBanner";

    public static final String WEBLAB_HOME_TAB_SEARCH_BAR = "HomeTabSearchBar";

    public static boolean isHomeTabBannerEnabled() {
        return Experiments.isTreatment(WEBLAB_HOME_TAB_BANNER, "On");
    }

    /**
     * The search bar is enabled only when the default search engine is Bing (or there is no
     * default search engine) and the HomeTabSearchBar experiment is on.
     */
    public static boolean isSearchBarEnabledByExperiment() {
        TemplateUrl tu =
                TemplateUrlServiceFactory.get().getDefaultSearchEngineTemplateUrl();
        // With no default search engine the name falls back to "bing", so only the experiment
        // decides; a short name of "Bing Search" lowercases to "bing search" and passes the
        // contains check.
        String shortName = tu == null ? "bing" : tu.getShortName().toLowerCase(Locale.getDefault());
        return shortName.contains("bing")
                && Experiments.isTreatment(WEBLAB_HOME_TAB_SEARCH_BAR, "On");
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String key) {
        // Debug assertion that this screen is opened only while the search bar feature is enabled.
        DCheck.isTrue(isSearchBarEnabledByExperiment());

        SettingsUtils.addPreferencesFromResource(this, R.xml.home_tab_preferences);
        getActivity().setTitle(R.string.home_tab_preferences_title);
        StartPageMetricReporter metrics = new StartPageMetricReporter("HomeTabSettings");
        metrics.emitMetric("Seen", 1);

        PreferenceUtils.bindSwitchToSharedPreference(
                (ChromeSwitchPreference) findPreference("search_bar_in_home_tab_switch"),
                "searchBarInHomeTabPref",
                true /* defaultEnabled */,
                (enabled) -> {
                    MetricReporter searchBarMetrics =
                            new StartPageMetricReporter(WEBLAB_HOME_TAB_SEARCH_BAR);
                    searchBarMetrics.emitMetric("PreferenceToggled", 1);
                    // "PreferenceToggled" is counted on every change, while "Disabled" is counted
                    // only when the user switches the search bar off.
                    if (!enabled) searchBarMetrics.emitMetric("Disabled", 1);
                });
    }
}
