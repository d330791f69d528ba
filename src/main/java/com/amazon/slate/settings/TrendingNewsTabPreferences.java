/*
 * Builds the Trending News in Home tab settings page and, like the News tab page, either binds
 * click listeners that launch settings activities or removes entries. The Trending News entry
 * stays only when TrendingNewsSettingsActivity.isEnabled(), and its launch may wait for
 * TrendingNewsBlacklistManager to restore its blacklist. The Categories entry stays only on en-US
 * with the MSNTrendingCategoryImprovementExperiment treatment "On". The title is set before the
 * XML is inflated, and all lookups follow the inflation.
 */
package com.amazon.slate.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager$BlacklistObserver;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager$LazyHolder;
import com.amazon.slate.settings.silkhome.TrendingNewsCategorySettingsActivity;
import com.amazon.slate.settings.silkhome.TrendingNewsSettingsActivity;
import com.amazon.slate.utils.LocaleUtils;

import gen.base_module.R;

import java.lang.ref.WeakReference;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.components.browser_ui.settings.EmbeddableSettingsPage;

/**
 * Builds the Trending News in Home tab settings page.
 */
public class TrendingNewsTabPreferences extends PreferenceFragmentCompat implements EmbeddableSettingsPage {

    /**
     * Holds the page title for the embedding host once onCreatePreferences has run.
     */
    public final ObservableSupplierImpl mPageTitle = new ObservableSupplierImpl();

    @Override
    public final ObservableSupplierImpl getPageTitle() {
        return mPageTitle;
    }

    @Override
    public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        final String title = getString(R.string.trending_news_in_home_tab_preference_title);
        mPageTitle.set(title);
        // Entries are found by key after this inflation; a key absent from this resource yields
        // null, and its listener is not bound.
        addPreferencesFromResource(R.xml.trending_news_tab_preferences);

        if (TrendingNewsSettingsActivity.isEnabled()) {
            // bind onclick action to TrendingNews Settings
            final Preference trendingNewsPreference = getPreferenceManager().findPreference("trending_news");
            if (trendingNewsPreference != null) {
                trendingNewsPreference.setOnPreferenceClickListener(preference -> {
                    // Returns false for any preference other than the one this listener was bound
                    // to.
                    if (preference != trendingNewsPreference) {
                        return false;
                    }

                    final TrendingNewsBlacklistManager manager = TrendingNewsBlacklistManager$LazyHolder.INSTANCE;
                    // Once the blacklist is loaded, the providers JSON is read and the activity
                    // opened at once; otherwise the launch waits for the observer below.
                    if (manager.mBlacklistInitializedFromDatastore
                                .get()) {
                        final Intent intent = new Intent(getActivity(), TrendingNewsSettingsActivity.class);
                        intent.putExtra("com.amazon.slate.settings.silkhome.NEWS_PROVIDERS_EXTRA",
                                manager.getReceivedNewsProvidersJSON());
                        startActivity(intent);
                    } else {
                        // Open the settings once the blacklist has been restored from the datastore.
                        final WeakReference<TrendingNewsTabPreferences> reference = new WeakReference<>(this);
                        TrendingNewsBlacklistManager$BlacklistObserver blacklistObserver =
                                new TrendingNewsBlacklistManager$BlacklistObserver() {
                                     @Override
                                     public final void onBlacklistUpdated() {
                                         final TrendingNewsTabPreferences fragment = reference.get();
                                         if (fragment != null) {
                                             final Intent intent = new Intent(fragment.getActivity(),
                                                     TrendingNewsSettingsActivity.class);
                                             intent.putExtra("com.amazon.slate.settings.silkhome.NEWS_PROVIDERS_EXTRA",
                                                     TrendingNewsBlacklistManager$LazyHolder.INSTANCE
                                                             .getReceivedNewsProvidersJSON());
                                             fragment.startActivity(intent);
                                         }
                                         // Because the observer removes itself on the first
                                         // update, it fires once even if the blacklist updates
                                         // again later.
                                         manager.mObservers.removeObserver(this);
                                     }
                                 };
                        // Added before restoreFromDatastore so an update raised within that call
                        // reaches it.
                        manager.mObservers.addObserver(blacklistObserver);
                        manager.restoreFromDatastore();
                    }
                    // The click is reported handled in both branches, even when the launch is
                    // deferred.
                    return true;
                });
            }
        } else {
            // Default in cases where trending news settings should not be shown
            final PreferenceGroup screen = getPreferenceScreen();
            final Preference trendingNewsPreference = getPreferenceManager().findPreference("trending_news");   
            // Absence of the screen or the entry is logged through DCheck, and then the removal is
            // skipped.
            if (screen == null || trendingNewsPreference == null){
               DCheck.logException();
            }
            if (screen != null && trendingNewsPreference != null) {
               screen.removePreference(trendingNewsPreference);
            }
        }
        
        // Worked case: en-US with treatment "On" binds the Categories launcher; any other locale
        // or treatment removes the entry, without logging when it cannot be found.
        if (LocaleUtils.isEnUSLocale() && Experiments.isTreatment("MSNTrendingCategoryImprovementExperiment", "On")) {
            // bind onclick action to Category Settings
            final Preference trendingNewsTopicsPreference = getPreferenceManager().findPreference("trending_news_topics");
            if (trendingNewsTopicsPreference != null) {
                trendingNewsTopicsPreference.setOnPreferenceClickListener(preference -> {
                    if (preference != trendingNewsTopicsPreference) {
                        return false;
                    }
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
}
