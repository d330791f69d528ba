/*
 * Forwards every event from the recommendations provider to the observer registered on the outer
 * JustForYouWithAdsProvider. The section therefore hears about article adds, changes, fetch errors
 * and skipped fetches through a single observer.
 */
package com.amazon.slate.browser.startpage.home;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;

public final class JustForYouWithAdsProvider$1 implements ContentProvider$Observer {
    public final /* synthetic */ JustForYouWithAdsProvider outer;

    public JustForYouWithAdsProvider$1(JustForYouWithAdsProvider justForYouWithAdsProvider) {
        this.outer = justForYouWithAdsProvider;
    }

    @Override
    public final void onContentAdded(int numAdded) {
        JustForYouWithAdsProvider justForYouWithAdsProvider = this.outer;
        DCheck.isNotNull(justForYouWithAdsProvider.mObserver);
        // The outer observer is read on each event rather than cached in the constructor. So the
        // outer provider's addObserver must have run before the first event, and a later
        // addObserver call changes where events go.
        justForYouWithAdsProvider.mObserver.onContentAdded(numAdded);
    }

    @Override
    public final void onContentChanged() {
        JustForYouWithAdsProvider justForYouWithAdsProvider = this.outer;
        DCheck.isNotNull(justForYouWithAdsProvider.mObserver);
        justForYouWithAdsProvider.mObserver.onContentChanged();
    }

    @Override
    public final void onFetchError() {
        JustForYouWithAdsProvider justForYouWithAdsProvider = this.outer;
        DCheck.isNotNull(justForYouWithAdsProvider.mObserver);
        justForYouWithAdsProvider.mObserver.onFetchError();
    }

    @Override
    public final void onNoFetchDone() {
        JustForYouWithAdsProvider justForYouWithAdsProvider = this.outer;
        DCheck.isNotNull(justForYouWithAdsProvider.mObserver);
        justForYouWithAdsProvider.mObserver.onNoFetchDone();
    }
}
