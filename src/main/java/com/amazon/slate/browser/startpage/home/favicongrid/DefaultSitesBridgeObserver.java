package com.amazon.slate.browser.startpage.home.favicongrid;

/**
 * DefaultSitesProvider.Observer that reloads site favicons on default sites list change.
 */
public final class DefaultSitesBridgeObserver {
    public final MostVisitedFaviconRetrievalBridge bridge;

    public DefaultSitesBridgeObserver(MostVisitedFaviconRetrievalBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Any change to the default sites forces a full reload on the bridge's provider.
     */
    public void onDefaultSitesChanged() {
        this.bridge.mMostVisitedProvider.forceSitesReload();
    }
}
