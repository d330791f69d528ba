/*
 * Tab observer that, at each page load start, makes itself the controller's event listener, asks
 * the map client for the preferred marketplace with a receiver bound to the controller, and
 * remembers the tab. destroy() drops the controller's executor and the controller itself, then
 * unregisters from the remembered tab.
 */
package com.amazon.slate.search;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

public final class YahooJpDefaultSearchEngineTabObserver extends EmptyTabObserver {
    public TabImpl mCurrentTab;
    public YahooJpDefaultSearchEngineController mYahooJpDefaultSearchEngineController;

    public final void destroy() {
        YahooJpDefaultSearchEngineController yahooJpDefaultSearchEngineController =
                mYahooJpDefaultSearchEngineController;
        if (yahooJpDefaultSearchEngineController != null) {
            // This dereferences the whole chain from the fetcher to the delegate, so a null link
            // throws NullPointerException.
            yahooJpDefaultSearchEngineController.mDeviceMetadataClientFetcher.mDeviceMetadataClient.workerThreadDelegate.getClass();
            yahooJpDefaultSearchEngineController.mBackgroundExecutor = null;
        }
        mYahooJpDefaultSearchEngineController = null;
        TabImpl tab = mCurrentTab;
        if (tab != null) {
            // This removes the observer from the last tab that started a load, which is the only
            // tab this class tracks.
            tab.removeObserver(this);
        }
        mCurrentTab = null;
    }

    @Override
    public final void onActivityAttachmentChanged(
            TabImpl tab, WindowAndroid windowAndroid) {
        // No-op
    }

    @Override // org.chromium.chrome.browser.tab.EmptyTabObserver,
    // org.chromium.chrome.browser.tab.TabObserver
    public final void onPageLoadStarted(TabImpl tab, GURL url) {
        YahooJpDefaultSearchEngineController yahooJpDefaultSearchEngineController =
                mYahooJpDefaultSearchEngineController;
        // The controller is used without a null check, so it must be set before a page load starts
        // and must not be cleared by destroy() first.
        yahooJpDefaultSearchEngineController.mEventListener = this;
        yahooJpDefaultSearchEngineController.mSlateMapClient
                .getPreferredMarketplace(
                        new YahooJpDefaultSearchEngineController$MarketplaceReceiver(
                                yahooJpDefaultSearchEngineController));
        // The tab is recorded after the request is issued; destroy() later uses it to unregister
        // this observer.
        mCurrentTab = tab;
    }
}
