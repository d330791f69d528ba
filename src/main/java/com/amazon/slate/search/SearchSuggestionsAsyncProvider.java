package com.amazon.slate.search;

/** Performs search suggestion network calls on a background thread.  */
public final class SearchSuggestionsAsyncProvider {
    /** Do-nothing observer to avoid null checks. */
    public static final SearchSuggestionsAsyncProvider$NoOpObserver NULL =
            new SearchSuggestionsAsyncProvider$NoOpObserver();

    public SearchSuggestionsAsyncProvider$Observer mObserver;
    /**
     * The task clears this just before it notifies the observer.
     */
    public SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask mSuggestionsTask;
}
