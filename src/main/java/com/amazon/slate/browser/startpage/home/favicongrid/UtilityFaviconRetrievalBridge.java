/*
 * Supplies the four fixed utility links for the start page, each pairing a start-page URL with a
 * localized title. The list is built once and reused, and a single observer can be told through
 * initialize that the links are available.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import android.content.Context;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to the static utility links shown in the startpage.
 */
public final class UtilityFaviconRetrievalBridge implements FaviconRetrievalBridge {
    public final Context mContext;
    /**
     * Null until the first getLinks call; after that, every call returns the same list instance.
     */
    public ArrayList mFaviconLinks;
    public FaviconLinkProvider$FetchMoreObserver mObserver;

    public UtilityFaviconRetrievalBridge(Context ctx) {
        mContext = ctx;
    }

    @Override
    public List getLinks() {
        if (mFaviconLinks == null) {
            ArrayList links = new ArrayList(4);
            Context context = mContext;
            links.add(new FaviconLink(
                    new FaviconLink$Builder("chrome://start-page/#bookmarks",
                            context.getResources().getString(
                                    R.string.home_page_utility_favicon_bookmarks))));
            links.add(new FaviconLink(
                    new FaviconLink$Builder("chrome://start-page/#history",
                            context.getResources().getString(
                                    R.string.home_page_utility_favicon_history))));
            links.add(new FaviconLink(
                    new FaviconLink$Builder("chrome://start-page/#amazon",
                            context.getResources().getString(
                                    R.string.home_page_utility_favicon_shopping))));
            links.add(new FaviconLink(
                    new FaviconLink$Builder("chrome://start-page/#trending",
                            context.getResources().getString(
                                    R.string.home_page_utility_favicon_news))));
            mFaviconLinks = links;
        }
        return mFaviconLinks;
    }

    @Override
    public void initialize() {
        // Notifies only if subscribe already ran, so an observer that subscribes after initialize
        // gets no call.
        if (mObserver != null) {
            mObserver.onNext();
        }
    }

    @Override
    public void subscribe(FaviconRetrievalBridge$FaviconRetrievalObserver observer) {
        // Only one observer is kept, and a new subscribe replaces the previous one. The cast
        // throws ClassCastException for an observer that is not a FetchMoreObserver.
        mObserver = (FaviconLinkProvider$FetchMoreObserver) observer;
    }

    @Override
    public void unsubscribe(FaviconRetrievalBridge$FaviconRetrievalObserver observer) {
        // Clears the observer whatever argument is passed, even one that was never subscribed.
        mObserver = null;
    }

}
