package com.amazon.slate.browser.startpage.home.favicongrid;

import com.amazon.slate.mostvisited.TabletMostVisitedProvider;

/**
 * Forces a reload of the most visited sites when the pinned sites change.
 */
public final class MostVisitedSitesReloadObserver
        implements FaviconRetrievalBridge$FaviconRetrievalObserver {
    public final TabletMostVisitedProvider provider;

    public MostVisitedSitesReloadObserver(TabletMostVisitedProvider provider) {
        this.provider = provider;
    }

    /**
     * Ignores what changed and always forces a full reload of the provider's sites.
     */
    @Override
    public void onNext() {
        provider.forceSitesReload();
    }
}
