/*
 * Shared by both trending providers. They call shouldInitializeTrendingNewsBlacklistManager first
 * to decide whether to restore the blacklist instead of publishing. Otherwise they call
 * populateBlacklistManager on the raw items, then getTrendingItemsAfterFilter to drop items whose
 * news provider is blacklisted. Filtering and its metrics apply only while the trending news
 * setting is enabled.
 */
package com.amazon.slate.browser.startpage.news;

import com.amazon.slate.contentservices.MSNRequestHandler;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager;
import com.amazon.slate.settings.silkhome.TrendingNewsSettingsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class MSNTrendingProviderHelper {
    public final TrendingNewsBlacklistManager mTrendingNewsBlacklistManager;

    public final MetricReporter mMetricReporter;

    public MSNTrendingProviderHelper(TrendingNewsBlacklistManager trendingNewsBlacklistManager, MetricReporter
            metricReporter) {
        mTrendingNewsBlacklistManager = trendingNewsBlacklistManager;
        mMetricReporter = metricReporter;
    }

    public final ArrayList getTrendingItemsAfterFilter(List list) {
        // Works on a copy, so the caller's list is never changed by the removals.
        ArrayList filteredItems = new ArrayList(list.size());
        filteredItems.addAll(list);

        // When the setting is off, the unfiltered copy is returned and no metrics are sent.
        if (!TrendingNewsSettingsActivity.isEnabled()) {
            return filteredItems;
        }

        HashSet blacklist = mTrendingNewsBlacklistManager.getBlacklist();

        // The counts before and after differ by the removed items. For example, 40 in with 3 from
        // a blacklisted provider gives 37.
        mMetricReporter.emitMetric(list.size(), "TrendingItemsBeforeFilter");

        ListIterator iterator = filteredItems.listIterator();
        while (iterator.hasNext()) {
            if (blacklist.contains(((MSNRequestHandler.MSNTrendingItem) iterator.next()).mNewsProvider)) {
                iterator.remove();
            }
        }

        mMetricReporter.emitMetric(filteredItems.size(), "TrendingItemsAfterFilter");
        return filteredItems;
    }

    public final void populateBlacklistManager(List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String newsProvider = ((MSNRequestHandler.MSNTrendingItem) iterator.next()).mNewsProvider;
            TrendingNewsBlacklistManager trendingNewsBlacklistManager = mTrendingNewsBlacklistManager;
            // Every provider in the unfiltered response is recorded, blacklisted ones included.
            trendingNewsBlacklistManager.mReceivedNewsProviders.add(newsProvider);
        }
    }

    public final boolean shouldInitializeTrendingNewsBlacklistManager() {
        // True only when the setting is enabled and the blacklist has not yet been loaded from the
        // datastore.
        return TrendingNewsSettingsActivity.isEnabled()
                && !mTrendingNewsBlacklistManager.mBlacklistInitializedFromDatastore.get();
    }
}
