/*
 * Serves most-visited favicon links for the start page and turns upstream changes into onNext
 * calls for its own subscribers. getLinks maps whatever the tablet provider currently holds and
 * never fetches icons itself. The first accepted subscribe registers three listeners: pinned-site
 * changes and default-site changes both force the provider to reload, while provider change events
 * fan out through notifyObservers. When the last subscriber leaves, all three listeners are
 * removed and their fields set to null, so a later subscribe registers them again.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import com.amazon.slate.browser.startpage.home.defaultsites.DefaultSitesProvider;
import com.amazon.slate.mostvisited.MostVisitedProvider;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider$Builder;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider$DefaultSitesAppender;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider$FavoritesFilter;

import java.util.Iterator;
import java.util.List;

import org.chromium.base.ObserverList;

/**
 * Provides access to the MostVisited results for the startpage favicon grid, without fetching
 * the favicons, and generates reload requests when appropriate.
 */
public final class MostVisitedFaviconRetrievalBridge implements FaviconRetrievalBridge {
    /**
     * Listener on the DefaultSitesProvider singleton; null whenever this bridge has no
     * subscribers.
     */
    public DefaultSitesBridgeObserver mDefaultSitesObserver;

    public final PinnedSitesFaviconRetrievalBridge mPinnedSitesFaviconRetrievalBridge;
    /**
     * Subscribed to the pinned bridge so that pinned-site changes force a most-visited reload;
     * null while nothing is subscribed here.
     */
    public MostVisitedSitesReloadObserver mPinnedSitesFaviconRetrievalObserver;

    public MostVisitedProvider.Observer mMostVisitedProviderObserver;
    public final TabletMostVisitedProvider mMostVisitedProvider;

    public final ObserverList mObservers;

    public MostVisitedFaviconRetrievalBridge(
            TabletMostVisitedProvider mostVisitedProvider,
            PinnedSitesFaviconRetrievalBridge pinnedSitesFaviconRetrievalBridge) {
        mMostVisitedProvider = mostVisitedProvider;
        mPinnedSitesFaviconRetrievalBridge = pinnedSitesFaviconRetrievalBridge;
        mObservers = new ObserverList();
    }

    /**
     * Adds DefaultSitesAppender and then FavoritesFilter to the builder as post-processors, in
     * that order, and pairs the resulting provider with a pinned bridge over the already
     * initialized pinned provider.
     */
    public static MostVisitedFaviconRetrievalBridge create() {
        TabletMostVisitedProvider$Builder builder = new TabletMostVisitedProvider$Builder();
        builder.mPostProcessors.add(new TabletMostVisitedProvider$DefaultSitesAppender());
        builder.mPostProcessors.add(new TabletMostVisitedProvider$FavoritesFilter());
        return new MostVisitedFaviconRetrievalBridge(
                new TabletMostVisitedProvider(builder),
                new PinnedSitesFaviconRetrievalBridge(PinnedSitesProvider.getInitializedProvider()));
    }

    @Override
    public List getLinks() {
        // Produces a collection of FaviconLinks from the current state of the tablet provider.
        return FaviconLinkMapper.map(mMostVisitedProvider.getSites(4));
    }

    @Override
    public void initialize() {
        // Initializes the provider before the pinned bridge, whose own initialize is empty.
        mMostVisitedProvider.init();
        mPinnedSitesFaviconRetrievalBridge.initialize();
    }

    /**
     * Calls onNext on every current subscriber; each of the three provider events ends up here.
     */
    public final void notifyObservers() {
        Iterator iter = mObservers.iterator();
        while (iter.hasNext()) {
            ((FaviconRetrievalBridge$FaviconRetrievalObserver) iter.next()).onNext();
        }
    }

    @Override
    public void subscribe(FaviconRetrievalBridge$FaviconRetrievalObserver observer) {
        // addObserver returns false for an observer already in the list, so a repeated subscribe
        // skips the setup below. Each null check keeps every listener to one registration while
        // subscribers exist.
        if (mObservers.addObserver(observer)) {
            if (mPinnedSitesFaviconRetrievalObserver == null) {
                mPinnedSitesFaviconRetrievalObserver =
                        new MostVisitedSitesReloadObserver(mMostVisitedProvider);
                mPinnedSitesFaviconRetrievalBridge.subscribe(mPinnedSitesFaviconRetrievalObserver);
            }

            if (mMostVisitedProviderObserver == null) {
                mMostVisitedProviderObserver = new MostVisitedProvider.Observer() {
                    @Override
                    public void onMostVisitedChanged() {
                        notifyObservers();
                    }

                    @Override
                    public void onMostVisitedEmptinessChanged(boolean isEmpty) {
                        // The isEmpty value is ignored: a change in emptiness is treated like any
                        // other change and just triggers a refresh.
                        notifyObservers();
                    }

                    @Override
                    public void onMostVisitedItemRemoved() {
                        notifyObservers();
                    }
                };
                mMostVisitedProvider.addObserver(mMostVisitedProviderObserver);
            }

            if (mDefaultSitesObserver == null) {
                mDefaultSitesObserver = new DefaultSitesBridgeObserver(this);
                DefaultSitesProvider.getInstance().mObservers.addObserver(mDefaultSitesObserver);
            }
        }
    }

    @Override
    public void unsubscribe(FaviconRetrievalBridge$FaviconRetrievalObserver observer) {
        mObservers.removeObserver(observer);
        // Teardown happens only once the last subscriber is gone; while others remain, the
        // upstream listeners stay registered.
        if (mObservers.isEmpty()) {
            mMostVisitedProvider.mObservers.removeObserver(mMostVisitedProviderObserver);
            mMostVisitedProviderObserver = null;
            mPinnedSitesFaviconRetrievalBridge.unsubscribe(mPinnedSitesFaviconRetrievalObserver);
            mPinnedSitesFaviconRetrievalObserver = null;
            DefaultSitesProvider.getInstance().mObservers.removeObserver(mDefaultSitesObserver);
            mDefaultSitesObserver = null;
        }
    }

}
