/*
 * Builds the Home Tab settings screen: it inflates the preference XML, sets the page title, counts
 * a view, then for each home-tab switch either binds it to a stored boolean through
 * HomeTabPreferencesPresenter or removes it, based on search-engine, locale and experiment checks.
 * The presenter reaches this fragment through a HomeTabPreferencesBinder, which onDestroy
 * detaches. The static helpers read the key-value store for personalization and search-bar
 * defaults, and the presenter also calls one of them while binding.
 */
package com.amazon.slate.settings;

import com.amazon.slate.preferences.PreferenceUtils;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.home.JustForYouExperimentPolicy;
import com.amazon.slate.browser.startpage.home.JustForYouExperimentPolicy$LazyHolder;
import com.amazon.slate.browser.startpage.home.NewsOnStartPageExperimentPolicy;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.FeatureRotatorExperimentPolicy;
import com.amazon.slate.policy.FeatureRotatorExperimentPolicy$LazyHolder;
import com.amazon.slate.policy.SponsoredProductsFeatureRotatorPolicy;
import com.amazon.slate.policy.SponsoredProductsFeatureRotatorPolicy$LazyHolder;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy$LazyHolder;
import com.amazon.slate.utils.LocaleUtils;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;

import gen.base_module.R;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.components.browser_ui.settings.ChromeSwitchPreference;
import org.chromium.components.browser_ui.settings.EmbeddableSettingsPage;

public class HomeTabPreferences extends PreferenceFragmentCompat implements EmbeddableSettingsPage {
  public HomeTabPreferencesPresenter mHomeTabPreferencesPresenter;

  /**
   * Returned to the embedding settings host; it holds no title until onCreatePreferences sets it.
   */
  public final ObservableSupplierImpl mPageTitle = new ObservableSupplierImpl();

  @Override
  public ObservableSupplierImpl getPageTitle() {
    return mPageTitle;
  }

  @Override
  public void onCreatePreferences(Bundle savedState, String rootKey) {
    // Must come first: every later lookup finds switches by key in this hierarchy, and
    // hidePreferenceByName throws when a key is absent.
    PreferenceUtils.addPreferencesFromResource(this, R.xml.home_tab_preferences);
    mPageTitle.set(getString(R.string.home_tab_preferences_title));

    // Counts one Seen event under the HomeTabSettings prefix each time onCreatePreferences runs.
    new StartPageMetricReporter("HomeTabSettings").emitMetric(1, "Seen");

    mHomeTabPreferencesPresenter =
        new HomeTabPreferencesPresenter(
            getPreferenceScreen(),
            getPreferenceManager(),
            new HomeTabPreferencesBinder(this),
            getActivity(),
            JustForYouExperimentPolicy$LazyHolder.INSTANCE,
            FeatureRotatorExperimentPolicy$LazyHolder.INSTANCE,
            SponsoredProductsFeatureRotatorPolicy$LazyHolder.INSTANCE,
            StartPageRedirectExperimentPolicy$LazyHolder.INSTANCE);
    // The presenter passes this same result as the stored default for every switch it binds, so it
    // decides both whether the search-bar switch exists and the defaults of the switches bound
    // below.
    if (shouldEnableSearchBarByDefault()) {
      mHomeTabPreferencesPresenter.bindSwitchToSharedPreference(
          "search_bar_in_home_tab_switch",
          SlateSearchEnginePreference.getHomeTabSearchBarPreferenceKey(),
          "HomeTabSearchBar");
    } else {
      mHomeTabPreferencesPresenter.hidePreferenceByName(
          "search_bar_in_home_tab_switch");
    }
    // Bound unconditionally; the third argument is the metric prefix under which each toggle is
    // counted.
    mHomeTabPreferencesPresenter.bindSwitchToSharedPreference(
        "utility_links_switch",
        "showUtilityLinksPref",
        "UtilityLinks");
    mHomeTabPreferencesPresenter.bindSwitchToSharedPreference(
        "most_visited_switch",
        "showMostVisitedPref",
        "MostVisited");
    mHomeTabPreferencesPresenter.bindSwitchToSharedPreference(
        "favorites_switch",
        "showFavoritesPref",
        "Favorites");
    // Lazily creates the shared news policy.
    if (NewsOnStartPageExperimentPolicy.sNewsOnStartPageExperimentPolicy == null) {
      NewsOnStartPageExperimentPolicy.sNewsOnStartPageExperimentPolicy =
          new NewsOnStartPageExperimentPolicy(JustForYouExperimentPolicy$LazyHolder.INSTANCE);
    }
    // Trending news is kept only under the news policy's row-layout treatment.
    if (NewsOnStartPageExperimentPolicy.sNewsOnStartPageExperimentPolicy.isRowLayoutTreatmentOn()) {
      mHomeTabPreferencesPresenter.bindSwitchToSharedPreference(
          "trending_news_switch",
          "showTrendingNewsPref",
          "TrendingNews");
    } else {
      mHomeTabPreferencesPresenter.hidePreferenceByName(
          "trending_news_switch");
    }
    // Each recommendation key is bound first through the presenter, for toggle metrics, then again
    // to the controller's switches with the controller's handlers and their own defaults: feed
    // true, personalization false.
    if (JustForYouExperimentPolicy$LazyHolder.INSTANCE.isJustForYouExperimentEnabled()) {
      mHomeTabPreferencesPresenter.bindSwitchToSharedPreference(
          "recommendations_feed_switch",
          "showRecommendationsFeedPref",
          "JustForYouRecommendations");
      mHomeTabPreferencesPresenter.bindSwitchToSharedPreference(
          "personalize_recommendations_switch",
          "showPersonalizedRecommendationsPref",
          "PersonalizeJustForYouRecommendations");

      final MetricReporter reporter = MetricReporter.withPrefixes("JustForYou");
      final JustForYouSettingsController controller =
          new JustForYouSettingsController(
              getPreferenceManager(), getActivity(), reporter);
      final ChromeSwitchPreference justForYouSwitch = controller.mJustForYouSwitch;
      PreferenceUtils.bindSwitchToSharedPreference(
          justForYouSwitch,
          "showRecommendationsFeedPref",
          true,
          controller::onJustForYouSwitchToggled);
      final ChromeSwitchPreference personalizeJustForYouSwitch =
          controller.mPersonalizeJustForYouSwitch;
      PreferenceUtils.bindSwitchToSharedPreference(
          personalizeJustForYouSwitch,
          "showPersonalizedRecommendationsPref",
          false,
          controller::onPersonalizeJustForYouSwitchToggled);
      // Personalization can only be turned on while the feed itself is shown.
      if (!KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
          "showRecommendationsFeedPref", true)) {
        personalizeJustForYouSwitch.setChecked(false);
        personalizeJustForYouSwitch.setEnabled(false);
      } else {
        // Checked only when both the general opt-in and the Just for You preference are true; e.g.
        // general opt-in false with the key stored true gives unchecked.
        personalizeJustForYouSwitch.setChecked(isPersonalizationForJustForYouEnabledByPreference());
      }
      // Uses the Just for You preference alone; e.g. key never stored and general opt-in true
      // gives the personalization-on title.
      if (isJustForYouPersonalizationEnabledByPreference()) {
        justForYouSwitch.setTitle(
            R.string.just_for_you_recommendations_feed_title_personalization_on);
      }
    } else {
      mHomeTabPreferencesPresenter.hidePreferenceByName(
          "recommendations_feed_switch");
      mHomeTabPreferencesPresenter.hidePreferenceByName(
          "personalize_recommendations_switch");
    }
    final FeatureRotatorExperimentPolicy featureRotatorPolicy =
        FeatureRotatorExperimentPolicy$LazyHolder.INSTANCE;
    final SponsoredProductsFeatureRotatorPolicy sponsoredProductsPolicy =
        SponsoredProductsFeatureRotatorPolicy$LazyHolder.INSTANCE;
    // Either branch suffices: the rotator branch needs the default-engine check, en-US and
    // FeatureRotatorTablet On or Weblab with T1 stored; the sponsored-products branch needs only
    // en-US and its experiment On or Weblab with T1 stored. E.g. en-US, another default engine and
    // SponsoredProductsFeatureRotator On keeps the switch.
    if ((SlateSearchEnginePreference.defaultSearchEngineIsBing()
            && LocaleUtils.isEnUSLocale()
            && (Experiments.isTreatment("FeatureRotatorTablet", "On")
                || (Experiments.isTreatment("FeatureRotatorTablet", "Weblab")
                    && featureRotatorPolicy.mWeblabHandlerDelegate
                        .isWeblabTreatmentStoredInKeyValuePrefTreatment(Weblab$Treatment.T1))))
        || (LocaleUtils.isEnUSLocale()
            && (Experiments.isTreatment("SponsoredProductsFeatureRotator", "On")
                || (Experiments.isTreatment("SponsoredProductsFeatureRotator", "Weblab")
                    && sponsoredProductsPolicy.mWeblabHandlerDelegate
                        .isWeblabTreatmentStoredInKeyValuePrefTreatment(Weblab$Treatment.T1))))) {
      mHomeTabPreferencesPresenter.bindSwitchToSharedPreference(
          "feature_rotator_switch", "featureRotatorEnabledPref",
          "FeatureRotator");
    } else {
      mHomeTabPreferencesPresenter.hidePreferenceByName(
          "feature_rotator_switch");
    }
    final StartPageRedirectExperimentPolicy startPageRedirectPolicy =
        StartPageRedirectExperimentPolicy$LazyHolder.INSTANCE;
    // Any of the three treatments suffices (On, short-TTL T1, or long-TTL with T1 stored), but the
    // default-engine check must also hold; e.g. StartPageRedirect On with another default engine
    // removes the switch.
    if ((Experiments.isTreatment("StartPageRedirect", "On")
            || startPageRedirectPolicy.isShortTTLTreatmentT1()
            || (Experiments.isTreatment("StartPageRedirect", "StartPageRedirectLongTTL")
                && startPageRedirectPolicy.mLongTTLWeblabHandlerDelegate
                    .isWeblabTreatmentStoredInKeyValuePrefTreatment(Weblab$Treatment.T1)))
        && SlateSearchEnginePreference.defaultSearchEngineIsBing()) {
      mHomeTabPreferencesPresenter.bindSwitchToSharedPreference(
          "start_page_redirect_switch", "startPageRedirectEnabledPref",
          "StartPageRedirect");
    } else {
      mHomeTabPreferencesPresenter.hidePreferenceByName(
          "start_page_redirect_switch");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // This breaks the reference established in
    // HomeTabPreferencesBinder#HomeTabPreferencesBinder(HomeTabPreferences).
    // Destroying this circular dependency lets GC clear the memory used by these objects.
    // It also allows objects accidentally retaining a reference to HomeTabPreferencesBinder to
    // avoid indirectly retaining the memory used by this fragment.
    mHomeTabPreferencesPresenter.mPreferenceBinder = null;
  }

  /**
   * False when never written; the opt-in dialog's accept button writes it true.
   */
  public static boolean isGeneralPersonalizationEnabledByPreference() {
    return KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
        "GeneralPersonalizationOptIn", false);
  }

  /**
   * Presence of the key in the primary store, not its value, picks the source: a stored false wins
   * even when the general opt-in is true, and only an absent key falls back to the general flag.
   */
  public static boolean isJustForYouPersonalizationEnabledByPreference() {
    KeyValueStoreManager manager = KeyValueStoreManager$LazyHolder.INSTANCE;
    if (manager.mSelector.getPrimaryStore().contains("showPersonalizedRecommendationsPref")) {
      return manager.readBoolean("showPersonalizedRecommendationsPref", false);
    } else {
      return isGeneralPersonalizationEnabledByPreference();
    }
  }

  /**
   * E.g. key absent and general opt-in true gives true; general opt-in false gives false whatever
   * the key holds.
   */
  public static boolean isPersonalizationForJustForYouEnabledByPreference() {
    return isGeneralPersonalizationEnabledByPreference()
        && isJustForYouPersonalizationEnabledByPreference();
  }

  /**
   * The substring match on the short name is case-sensitive, and the second branch fails only when
   * that experiment's treatment is exactly Off.
   */
  public static boolean shouldEnableSearchBarByDefault() {
    return SlateSearchEnginePreference.defaultSearchEngineIsBing()
        || (SlateSearchEnginePreference.getDefaultSearchEngineShortName()
                .contains("yahoo! japan")
            && !Experiments.isTreatment("YahooJPSearchBar", "Off"));
  }
}
