/*
 * Observer whose callback ignores the suggestions cursor, for use when no listener is wanted.
 */
package com.amazon.slate.search;

import android.database.Cursor;

public final class SearchSuggestionsAsyncProvider$NoOpObserver implements SearchSuggestionsAsyncProvider$Observer {
    @Override
    public final void onSearchSuggestionsReceived(Cursor cursor) {
    }
}
