/*
 * Background task that runs one suggestion query and passes the resulting cursor to the provider's
 * observer. doInBackground takes the provider from the params and asks for at most 8 suggestions
 * with no cancellation signal. onPostExecute then clears the provider's pending task before it
 * notifies the observer.
 */
package com.amazon.slate.search;

import android.database.Cursor;

import org.chromium.base.task.AsyncTask;

public final class SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask extends AsyncTask {
    public SearchSuggestionsAsyncProvider mObservingProvider;
    public final SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask$Params mTaskParams;

    public SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask(SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask$Params taskParams) {
        this.mTaskParams = taskParams;
    }

    @Override // org.chromium.base.task.AsyncTask
    public final Object doInBackground() {
        SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask$Params taskParams = this.mTaskParams;
        this.mObservingProvider = taskParams.mObservingProvider;
        SearchSuggestionsProvider suggestionsProvider = new SearchSuggestionsProvider(1);
        try {
            // Any exception becomes a null result, so the observer can receive a null cursor, as
            // it also does for an empty query.
            return suggestionsProvider.querySuggestions(taskParams.mQuery, false, 8, null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override // org.chromium.base.task.AsyncTask
    public final void onPostExecute(Object result) {
        Cursor cursor = (Cursor) result;
        SearchSuggestionsAsyncProvider observingProvider = this.mObservingProvider;
        // The provider is set only once doInBackground has run, so a task that never ran, or one
        // that was cancelled, reports nothing.
        if (observingProvider == null || isCancelled()) {
            return;
        }
        // Clearing the reference first shows that no query is pending by the time the observer
        // reacts.
        observingProvider.mSuggestionsTask = null;
        observingProvider.mObserver.onSearchSuggestionsReceived(cursor);
    }
}
