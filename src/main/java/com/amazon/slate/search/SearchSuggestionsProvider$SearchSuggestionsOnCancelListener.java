/*
 * Cancellation hook that interrupts the provider's request thread and releases its response latch,
 * so a query blocked in await() stops waiting at once.
 */
package com.amazon.slate.search;

import android.os.CancellationSignal;

import java.util.concurrent.CountDownLatch;

/**
 * OnCancelListener for cancelling the search suggestion query by the client.
 */
public final class SearchSuggestionsProvider$SearchSuggestionsOnCancelListener implements CancellationSignal.OnCancelListener {
    public final SearchSuggestionsProvider mProvider;

    public SearchSuggestionsProvider$SearchSuggestionsOnCancelListener(SearchSuggestionsProvider provider) {
        this.mProvider = provider;
    }

    @Override // android.os.CancellationSignal.OnCancelListener
    public final void onCancel() {
        SearchSuggestionsProvider provider = this.mProvider;
        Thread asyncRequest = provider.mAsyncRequest;
        // The request thread is null until a query starts it, so a cancel that comes earlier only
        // releases the latch.
        if (asyncRequest != null) {
            asyncRequest.interrupt();
        }
        CountDownLatch responseLatch = provider.mResponseLatch;
        if (responseLatch != null) {
            // Ensure the await() returns immediately.
            responseLatch.countDown();
        }
    }
}
