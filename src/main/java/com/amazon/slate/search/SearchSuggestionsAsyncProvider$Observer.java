/*
 * Callback that receives the suggestions cursor when a background query finishes.
 */
package com.amazon.slate.search;

import android.database.Cursor;

public interface SearchSuggestionsAsyncProvider$Observer {
    void onSearchSuggestionsReceived(Cursor cursor);
}
