/*
 * Sends the tab and five selector strings from the scraper settings to a native call that produces
 * the tab's sub category. It first builds the receiver for the answer, then wraps that receiver in
 * the provider callback. The callback also gets the provider, the moment this fetch began and the
 * request id. The request id stored here is the value the receiver later compares with the
 * observer's current id.
 */
package com.amazon.slate.collections;

import J.N;

import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.tab_metadata.TabMetadataProvider;
import com.amazon.components.collections.tab_metadata.TabMetadataCallback;

import java.util.Map;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Starts a metadata fetch tagged with requestId. The result returns through
 * CollectionsTabObserver$SubCategoryReceiver with the category and the tab URL captured
 * here.
 */
public final class CollectionsTabObserver$TabMetadataFetchTask
        implements Runnable {
    public final CollectionsTabObserver mObserver;
    public final int mRequestId;
    public final CollectionsCategory mCategory;
    public final Tab mTab;
    /**
     * Start time of the whole categorization request, not of this fetch.
     */
    public final long mStartTimestampNanos;
    /**
     * Settings keyed by element and attribute names for mobile and desktop.
     */
    public final Map mScraperSettings;

    public CollectionsTabObserver$TabMetadataFetchTask(
            CollectionsTabObserver collectionsTabObserver,
            int requestId,
            CollectionsCategory collectionsCategory,
            Tab tab,
            long startTimestampNanos,
            Map scraperSettings) {
        this.mObserver = collectionsTabObserver;
        this.mRequestId = requestId;
        this.mCategory = collectionsCategory;
        this.mTab = tab;
        this.mStartTimestampNanos = startTimestampNanos;
        this.mScraperSettings = scraperSettings;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CollectionsTabObserver collectionsTabObserver = this.mObserver;
        TabMetadataProvider tabMetadataProvider = collectionsTabObserver.mTabMetadataProvider;
        CollectionsCategory collectionsCategory = this.mCategory;
        long startTimestampNanos = this.mStartTimestampNanos;
        Tab tab = this.mTab;
        // The tab URL is read when the task runs, so the metrics event reports the URL at fetch
        // time even if the tab navigates before the answer arrives.
        CollectionsTabObserver$SubCategoryReceiver metadataCallback =
                new CollectionsTabObserver$SubCategoryReceiver(
                        collectionsTabObserver, collectionsCategory, startTimestampNanos, tab.getUrl());

        // Taken here when the fetch starts, separate from mStartTimestampNanos, which travels on
        // with the category.
        long nanoTime = System.nanoTime();
        TabMetadataCallback providerCallback =
                new TabMetadataCallback(
                        tabMetadataProvider, nanoTime, metadataCallback, this.mRequestId);
        Map map = this.mScraperSettings;
        // getOrDefault turns each missing setting into an empty string, so a map holding only
        // elementKey still passes five strings.
        N.MvZ_Um_4(
                providerCallback,
                tab,
                (String) map.getOrDefault("elementKey", ""),
                (String) map.getOrDefault("elementValueMobile", ""),
                (String) map.getOrDefault("attributeMobile", ""),
                (String) map.getOrDefault("elementValueDesktop", ""),
                (String) map.getOrDefault("attributeDesktop", ""));
    }
}
