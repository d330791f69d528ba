/*
 * Builds the news tab settings screen and wires up to three entries that each launch their own
 * settings activity. The "suggested_for_you" entry passes the received related-article domains,
 * minus the blacklisted ones, as a JSON array string extra. The "trending_news" entry passes the
 * received news providers as JSON. The "my_news" and "trending_news" entries are removed from the
 * screen when their features are off, so they are bound only when the feature is on.
 */
package com.amazon.slate.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.news.NewsTabFactory;
import com.amazon.slate.contentservices.TopicSettingsActivity;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager$LazyHolder;
import com.amazon.slate.preferences.silkhome.RelatedArticlesSettingsActivity;
import com.amazon.slate.preferences.silkhome.TrendingNewsBlacklistManager$LazyHolder;
import com.amazon.slate.preferences.silkhome.TrendingNewsSettingsActivity;

import gen.base_module.R;

import org.json.JSONArray;

public class NewsTabPreferences extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getActivity().setTitle(R.string.news_tab_preferences_title);
        addPreferencesFromResource(R.xml.news_tab_preferences);
        // Bind the Suggested for you preference
        final Preference suggestedPref = findPreference("suggested_for_you");
        // An entry missing from the XML gets no click listener, so the screen still builds without
        // it.
        if (suggestedPref != null) {
            suggestedPref.setOnPreferenceClickListener(
                    p -> {
                        // Start related articles settings activity
                        if (p == suggestedPref) {
                            Intent intent = new Intent(getActivity(), RelatedArticlesSettingsActivity.class);
                            // Drop the blacklisted domains from the received ones before passing them on.
                            RelatedArticlesManager manager = RelatedArticlesManager$LazyHolder.INSTANCE;
                            // removeAll changes the singleton manager's own received-domains
                            // collection in place, so the blacklisted domains also stay removed
                            // for every later reader of that manager.
                            manager.mReceivedDomains.removeAll(manager.mBlacklist);
                            // The extra is the collection serialized by JSONArray, for example
                            // ["a.com","b.com"], and the settings activity reads it under this
                            // key.
                            intent.putExtra(
                                    "com.amazon.slate.preferences.silkhome.RECEIVED_DOMAINS_EXTRA",
                                    new JSONArray(manager.mReceivedDomains).toString());
                            startActivity(intent);
                            return true;
                        }
                        return false;
                    });
        }

        if (NewsTabFactory.isMyNewsEnabled()) {
            // Bind the my news preference
            final Preference myNewsPref = findPreference("my_news");
            if (myNewsPref != null) {
                myNewsPref.setOnPreferenceClickListener(
                        p -> {
                            // Start my news settings activity
                            if (p == myNewsPref) {
                                Intent intent = new Intent(getActivity(), TopicSettingsActivity.class);
                                startActivity(intent);
                                return true;
                            }
                            return false;
                        });
            }
        } else {
            // The my news entry is removed only when both the screen and the entry exist; a
            // missing one is silently ignored here.
            PreferenceScreen screen = getPreferenceScreen();
            Preference pref = findPreference("my_news");
            if (screen != null && pref != null) {
                screen.removePreference(pref);
            }
        }

        if (TrendingNewsSettingsActivity.isEnabled()) {
            // Bind the trending news preference
            final Preference trendingNewsPref =
                    findPreference("trending_news");
            if (trendingNewsPref != null) {
                trendingNewsPref.setOnPreferenceClickListener(
                        p -> {
                            // Start trending news settings activity
                            if (p == trendingNewsPref) {
                                Intent intent = new Intent(getActivity(), TrendingNewsSettingsActivity.class);
                                intent.putExtra("com.amazon.slate.preferences.silkhome.NEWS_PROVIDERS_EXTRA",
                                    TrendingNewsBlacklistManager$LazyHolder.INSTANCE.getReceivedNewsProvidersJSON());
                                startActivity(intent);
                                return true;
                            }
                            return false;
                        });
            }
        } else {
            PreferenceScreen screen = getPreferenceScreen();
            Preference trendingNewsPref = findPreference("trending_news");
            // Unlike the my news branch, a missing screen or entry trips a debug assertion, but
            // the guard below still keeps non-debug builds from failing.
            DCheck.isTrue(screen != null && trendingNewsPref != null);
            if (screen != null && trendingNewsPref != null) {
                screen.removePreference(trendingNewsPref);
            }
        }
    }
}
