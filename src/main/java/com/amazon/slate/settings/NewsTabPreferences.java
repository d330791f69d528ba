/*
 * Builds the News tab settings page from an XML resource. It then either binds a click listener
 * that launches a settings activity for each entry, or removes that entry from the screen. Whether
 * My News, Trending News and Trending News Categories stay depends on locale checks, experiment
 * treatments and TrendingNewsSettingsActivity.isEnabled(); Suggested for You is kept whenever the
 * resource has it. The title supplier is filled before the resource is inflated, and the host
 * reads it through getPageTitle. Trending News may hold back its launch until
 * TrendingNewsBlacklistManager has restored its blacklist from the datastore.
 */
package com.amazon.slate.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.contentservices.TopicSettingsActivity;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager$LazyHolder;
import com.amazon.slate.settings.silkhome.RelatedArticlesSettingsActivity;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager$BlacklistObserver;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager$LazyHolder;
import com.amazon.slate.settings.silkhome.TrendingNewsCategorySettingsActivity;
import com.amazon.slate.settings.silkhome.TrendingNewsSettingsActivity;
import com.amazon.slate.utils.LocaleUtils;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.Set;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.components.browser_ui.settings.EmbeddableSettingsPage;
import org.json.JSONArray;

/**
 * Builds the News tab settings page and shows or hides its entries depending on locale,
 * experiments and whether Trending News settings are enabled.
 */
public class NewsTabPreferences extends PreferenceFragmentCompat implements EmbeddableSettingsPage {
    /**
     * Page title supplier for the embedding settings host; it holds no title until
     * onCreatePreferences sets it.
     */
    public final ObservableSupplierImpl mPageTitle = new ObservableSupplierImpl();

    @Override
    public final void onCreatePreferences(final Bundle bundle, final String rootKey) {
        final String title = getString(R.string.news_tab_preferences_title);
        mPageTitle.set(title);
        // Every findPreference below depends on this inflation; a key missing from the resource
        // yields null, and that entry's listener or removal is skipped.
        addPreferencesFromResource(R.xml.news_tab_preferences);
        // Bind on click listener for the suggestedForYouPreference
        final Preference suggestedForYouPreference = getPreferenceManager().findPreference("suggested_for_you");
        if (suggestedForYouPreference != null) {
            suggestedForYouPreference.setOnPreferenceClickListener((preference) -> {
                // The listener serves one preference only, so any other preference reaching it is
                // reported unhandled with false.
                if (preference != suggestedForYouPreference) {
                    return false;
                }
                final Intent intent = new Intent(getActivity(), RelatedArticlesSettingsActivity.class);
                final RelatedArticlesManager manager = RelatedArticlesManager$LazyHolder.INSTANCE;
                final Set receivedDomains = manager.mReceivedDomains;
                // Only pass on the domains that are not blacklisted.
                receivedDomains.removeAll(manager.mBlacklist);
                // The remaining domains go to RelatedArticlesSettingsActivity as one JSON array
                // string, for example received {a, b, c} with b blacklisted sends ["a","c"] in the
                // set's iteration order.
                intent.putExtra(
                    "com.amazon.slate.settings.silkhome.RECEIVED_DOMAINS_EXTRA",
                        new JSONArray(receivedDomains).toString());
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            });
        }

        // My News opens the topic selection only for the Topic Carousel treatment on English locales;
        // otherwise it is hidden.
        if (LocaleUtils.isEnglishSpeakingLocale() && Experiments.isTreatment("TopicCarousel", "New")) {
            final Preference myNewsPreference = getPreferenceManager().findPreference("my_news");
            if (myNewsPreference != null) {
                myNewsPreference.setOnPreferenceClickListener((preference) -> {
                    if (preference != myNewsPreference) {
                        return false;
                    }
                    startActivity(new Intent(getActivity(), TopicSettingsActivity.class));
                    return true;
                });
            }
        } else {
            // A missing screen or entry leaves nothing to remove, so the removal is skipped
            // without logging, unlike the Trending News branch below.
            final PreferenceGroup screen = getPreferenceScreen();
            final Preference myNewsPreference = getPreferenceManager().findPreference("my_news");
            if (screen != null && myNewsPreference != null) {
                screen.removePreference(myNewsPreference);
            }
        }

        // When enabled, the Trending News entry stays and its click opens
        // TrendingNewsSettingsActivity with the news provider JSON from
        // TrendingNewsBlacklistManager.
        if (TrendingNewsSettingsActivity.isEnabled()) {
            // bind onclick action to TrendingNews Settings
            final Preference trendingNewsPreference = getPreferenceManager().findPreference("trending_news");
            if (trendingNewsPreference != null) {
                trendingNewsPreference.setOnPreferenceClickListener(preference -> {
                    if (preference != trendingNewsPreference) {
                        return false;
                    }

                    final TrendingNewsBlacklistManager manager = TrendingNewsBlacklistManager$LazyHolder.INSTANCE;
                    // The providers JSON is read straight away only once the blacklist has been
                    // loaded from the datastore; otherwise the launch is deferred to an observer.
                    if (manager.mBlacklistInitializedFromDatastore.get()) {
                        final Intent intent = new Intent(getActivity(), TrendingNewsSettingsActivity.class);
                        intent.putExtra("com.amazon.slate.settings.silkhome.NEWS_PROVIDERS_EXTRA",
                            manager.getReceivedNewsProvidersJSON());
                        startActivity(intent);
                    } else {
                        // Open the settings once the blacklist has been restored from the datastore.
                        final WeakReference<NewsTabPreferences> reference = new WeakReference<>(this);
                        TrendingNewsBlacklistManager$BlacklistObserver blacklistObserver =  new TrendingNewsBlacklistManager$BlacklistObserver() {
                            @Override
                            public final void onBlacklistUpdated() {
                                final NewsTabPreferences fragment = reference.get();
                                if (fragment != null) {
                                    final Intent intent = new Intent(fragment.getActivity(), TrendingNewsSettingsActivity.class);
                                    intent.putExtra("com.amazon.slate.settings.silkhome.NEWS_PROVIDERS_EXTRA",
                                        TrendingNewsBlacklistManager$LazyHolder.INSTANCE.getReceivedNewsProvidersJSON());
                                    fragment.startActivity(intent);
                                }
                                // The observer removes itself after its first callback, so each
                                // click that finds the blacklist unloaded opens the settings at
                                // most once.
                                manager.mObservers.removeObserver(this);
                            }
                        };
                        // Registering before restoreFromDatastore means an update raised during
                        // that call still reaches the observer.
                        manager.mObservers.addObserver(blacklistObserver);
                        manager.restoreFromDatastore();
                    }
                    return true;
                });
            }
        } else {
            // Default in cases where trending news settings should not be shown
            final PreferenceGroup screen = getPreferenceScreen();
            final Preference trendingNewsPreference = getPreferenceManager().findPreference("trending_news");
            if (screen == null || trendingNewsPreference == null){
                // A missing screen or entry is unexpected in this branch, so it is logged through
                // DCheck before the removal is skipped.
                DCheck.logException();
            }
            if (screen != null && trendingNewsPreference != null) {
                screen.removePreference(trendingNewsPreference);
            }
        }
        
        // Trending News Categories are shown on the en-US locale when the
        // "MSNTrendingCategoryImprovementExperiment" treatment is "On".
        if (LocaleUtils.isEnUSLocale() && Experiments.isTreatment("MSNTrendingCategoryImprovementExperiment", "On")) {
            // bind onclick action to Category Settings
            final Preference trendingNewsTopicsPreference = getPreferenceManager().findPreference("trending_news_topics");
            if (trendingNewsTopicsPreference != null) {
                trendingNewsTopicsPreference.setOnPreferenceClickListener(preference -> {
                    if (preference != trendingNewsTopicsPreference) {
                        return false;
                    }
                    // Unlike Trending News, this launch needs no datastore state and passes no
                    // extras.
                    startActivity(new Intent(getActivity(), TrendingNewsCategorySettingsActivity.class));
                    return true;
                });
            }
        } else {
            // Default in cases where the news categories setting should not be shown
            final PreferenceGroup screen = getPreferenceScreen();
            final Preference trendingNewsTopicsPreference = getPreferenceManager().findPreference("trending_news_topics");
            if (screen != null && trendingNewsTopicsPreference != null) {
                screen.removePreference(trendingNewsTopicsPreference);
            }     
        }
    }

    @Override
    public final ObservableSupplierImpl getPageTitle() {
        return mPageTitle;
    }
}
