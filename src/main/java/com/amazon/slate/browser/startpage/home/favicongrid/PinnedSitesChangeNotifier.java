/*
 * Relays a pinned-site change by calling onNext on every observer currently subscribed to the
 * bridge. It reads the bridge's live list at each event, so observers added after this notifier
 * was created are reached too.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import com.amazon.slate.mostvisited.PinnedSitesProvider$OnPinnedChangedObserver;

import java.util.Iterator;

/**
 * Relays pinned-site changes to the observers subscribed to the bridge.
 */
public final class PinnedSitesChangeNotifier
        implements PinnedSitesProvider$OnPinnedChangedObserver {
    public final PinnedSitesFaviconRetrievalBridge bridge;

    public PinnedSitesChangeNotifier(PinnedSitesFaviconRetrievalBridge provider) {
        this.bridge = provider;
    }

    @Override
    public void onPinnedChanged() {
        Iterator iter = bridge.mObservers.iterator();
        while (iter.hasNext()) {
            ((FaviconRetrievalBridge$FaviconRetrievalObserver) iter.next()).onNext();
        }
    }
}
