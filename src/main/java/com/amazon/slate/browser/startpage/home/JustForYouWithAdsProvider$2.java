/*
 * Relays ad provider events to the outer provider's observer. Only content changes and range
 * insertions pass through; added counts, fetch errors and no-fetch events from ads are dropped.
 */
package com.amazon.slate.browser.startpage.home;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;

public final class JustForYouWithAdsProvider$2 implements ContentProvider$Observer {
    public final /* synthetic */ JustForYouWithAdsProvider outer;

    public JustForYouWithAdsProvider$2(JustForYouWithAdsProvider justForYouWithAdsProvider) {
        this.outer = justForYouWithAdsProvider;
    }

    @Override
    public final void onContentAdded(int numAdded) {
    }

    @Override
    public final void onContentChanged() {
        JustForYouWithAdsProvider justForYouWithAdsProvider = this.outer;
        DCheck.isNotNull(justForYouWithAdsProvider.mObserver);
        justForYouWithAdsProvider.mObserver.onContentChanged();
    }

    /**
     * Inserted ads are reported as a range insertion into the merged list, not as an add.
     */
    @Override
    public final void onContentRangeInserted(int numAdded) {
        JustForYouWithAdsProvider justForYouWithAdsProvider = this.outer;
        DCheck.isNotNull(justForYouWithAdsProvider.mObserver);
        justForYouWithAdsProvider.mObserver.onContentRangeInserted(numAdded);
    }

    /**
     * Ad fetch failures are not passed on. The section's error and empty states follow the
     * recommendations provider alone, through the relay set on it in init.
     */
    @Override
    public final void onFetchError() {
    }

    @Override
    public final void onNoFetchDone() {
    }
}
