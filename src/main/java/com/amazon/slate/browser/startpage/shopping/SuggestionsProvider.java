/*
 * Holds the account holder used for shopping suggestions plus the autocomplete handler, progress
 * flag and observer, with the observer starting as the shared no-op NULL_OBSERVER.
 */
package com.amazon.slate.browser.startpage.shopping;

import com.amazon.slate.contentservices.SearchSuggestionsHandler;

public final class SuggestionsProvider {
    public static final SuggestionsProvider$1 NULL_OBSERVER = new SuggestionsProvider$1();

    public final AmazonAccountHolder mAccountHolder;

    public SearchSuggestionsHandler mAutocompleteHandler;
    public boolean mAutocompleteInProgress;
    public SuggestionsProvider$Observer mObserver;

    public SuggestionsProvider(AmazonAccountHolder accountHolder) {
        mObserver = NULL_OBSERVER;
        mAccountHolder = accountHolder;
    }
}
