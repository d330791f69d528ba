/*
 * Exposes the pinned sites, converted to most-visited form, as favicon links and forwards
 * pinned-site changes to subscribers. One PinnedSitesChangeNotifier is registered on the provider
 * while at least one observer is subscribed, and it is removed when the list empties.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import com.amazon.slate.mostvisited.PinnedSitesProvider;

import java.util.List;

import org.chromium.base.ObserverList;

/**
 * Bridges a PinnedSitesProvider into the favicon retrieval pipeline.
 */
public final class PinnedSitesFaviconRetrievalBridge implements FaviconRetrievalBridge {
    public PinnedSitesChangeNotifier mOnPinnedChangedObserver;
    public final ObserverList mObservers;
    public final PinnedSitesProvider mPinnedSitesProvider;

    public PinnedSitesFaviconRetrievalBridge(PinnedSitesProvider pinnedSitesProvider) {
        mPinnedSitesProvider = pinnedSitesProvider;
        mObservers = new ObserverList();
    }

    @Override
    public List getLinks() {
        // Reads the provider on each call; nothing is cached here.
        return FaviconLinkMapper.map(mPinnedSitesProvider.getSitesAsMostVisited());
    }

    @Override
    public void initialize() {
    }

    @Override
    public void subscribe(FaviconRetrievalBridge$FaviconRetrievalObserver observer) {
        // The notifier is null only while the list was empty, so the immediate call below reaches
        // just the newly added observer. Later subscribers wait for the next change.
        if (mObservers.addObserver(observer)
                && mOnPinnedChangedObserver == null) {
            mOnPinnedChangedObserver = new PinnedSitesChangeNotifier(this);
            mPinnedSitesProvider.mObservers.addObserver(mOnPinnedChangedObserver);
            if (mPinnedSitesProvider.isReadyToUse()) {
                mOnPinnedChangedObserver.onPinnedChanged();
            }
        }
    }

    @Override
    public void unsubscribe(FaviconRetrievalBridge$FaviconRetrievalObserver observer) {
        mObservers.removeObserver(observer);
        if (mObservers.isEmpty()) {
            mPinnedSitesProvider.mObservers.removeObserver(mOnPinnedChangedObserver);
            mOnPinnedChangedObserver = null;
        }
    }

}
