/*
 * Receives the result of a trending search request. It replaces the provider's term list with the
 * received list, then calls onContentChanged on each registered observer so they can read the
 * provider's new size and items.
 */
package com.amazon.slate.trendingsearch;

import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.trendingsearch.request.TrendingSearchRequestTask$ResponseCallback;

import java.util.List;

import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;

public final class TermsReceivedCallback implements TrendingSearchRequestTask$ResponseCallback {
    public final TrendingSearchTermProvider provider;

    public TermsReceivedCallback(TrendingSearchTermProvider trendingSearchTermProvider) {
        this.provider = trendingSearchTermProvider;
    }

    @Override // com.amazon.slate.trendingsearch.request.TrendingSearchRequestTask$ResponseCallback
    public final void onResponseReceived(int i, List list) {
        TrendingSearchTermProvider trendingSearchTermProvider = this.provider;
        // The received list is stored as given, replacing the old one, and the int argument is not
        // read; an empty list leaves the provider reporting size 0.
        trendingSearchTermProvider.mTrendingSearchTermList = list;
        ObserverList observerList = trendingSearchTermProvider.mObservers;
        ObserverList$ObserverListIterator it = observerList.iterator();
        while (it.hasNext()) {
            ContentProvider$Observer contentProvider$Observer = (ContentProvider$Observer) it.next();
            // Null entries in the observer list are skipped rather than notified.
            if (contentProvider$Observer != null) {
                contentProvider$Observer.onContentChanged();
            }
        }
    }
}
