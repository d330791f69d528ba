package com.amazon.slate.collections;

import J.N;

import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.tab_metadata.TabMetadataProvider;
import com.amazon.components.collections.tab_metadata.TabMetadataCallback;

import java.util.Map;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Starts a metadata fetch tagged with requestId. The result returns through
 * CollectionsTabObserver$$ExternalSyntheticLambda3 with the category and the tab URL captured
 * here.
 */
public final class CollectionsTabObserver$$ExternalSyntheticLambda1
        implements Runnable {
    public final CollectionsTabObserver f$0;
    public final int f$1;
    public final CollectionsCategory f$2;
    public final Tab f$3;
    public final long f$4;
    public final Map f$5;

    public CollectionsTabObserver$$ExternalSyntheticLambda1(
            CollectionsTabObserver collectionsTabObserver,
            int requestId,
            CollectionsCategory collectionsCategory,
            Tab tab,
            long startTimestampNanos,
            Map map) {
        this.f$0 = collectionsTabObserver;
        this.f$1 = requestId;
        this.f$2 = collectionsCategory;
        this.f$3 = tab;
        this.f$4 = startTimestampNanos;
        this.f$5 = map;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CollectionsTabObserver collectionsTabObserver = this.f$0;
        TabMetadataProvider tabMetadataProvider = collectionsTabObserver.mTabMetadataProvider;
        CollectionsCategory collectionsCategory = this.f$2;
        long startTimestampNanos = this.f$4;
        Tab tab = this.f$3;
        CollectionsTabObserver$$ExternalSyntheticLambda3 metadataCallback =
                new CollectionsTabObserver$$ExternalSyntheticLambda3(
                        collectionsTabObserver, collectionsCategory, startTimestampNanos, tab.getUrl());

        // Taken here when the fetch starts, separate from f$4, which travels on with the category.
        long nanoTime = System.nanoTime();
        TabMetadataCallback providerCallback =
                new TabMetadataCallback(
                        tabMetadataProvider, nanoTime, metadataCallback, this.f$1);
        // The map is raw, so a non-String value under these keys throws ClassCastException.
        // Missing keys become empty strings, and the call is still made.
        Map map = this.f$5;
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
