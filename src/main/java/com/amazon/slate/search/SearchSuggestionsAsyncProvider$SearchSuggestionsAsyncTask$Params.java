/*
 * Bundles the provider to notify and the query text handed to a suggestions task.
 */
package com.amazon.slate.search;

/** Parameters required to run the suggestions task. */
public final class SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask$Params {
    /**
     * Both fields are fixed at construction; the task reads them only inside doInBackground.
     */
    public final SearchSuggestionsAsyncProvider mObservingProvider;
    public final String mQuery;

    public SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask$Params(SearchSuggestionsAsyncProvider observingProvider, String query) {
        this.mObservingProvider = observingProvider;
        this.mQuery = query;
    }
}
