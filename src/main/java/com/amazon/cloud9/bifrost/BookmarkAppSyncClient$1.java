/*
 * Holds a BookmarkAppSyncClient and a FetchHandler$1 callback together as two final fields, both
 * set once in the constructor and never reassigned.
 */
package com.amazon.cloud9.bifrost;

import com.amazon.cloud9.bifrost.bookmarks.FetchHandler$1;

public final class BookmarkAppSyncClient$1 {
    public final BookmarkAppSyncClient client;
    public final FetchHandler$1 callback;

    public BookmarkAppSyncClient$1(BookmarkAppSyncClient bookmarkAppSyncClient, FetchHandler$1 fetchCallback) {
        this.client = bookmarkAppSyncClient;
        this.callback = fetchCallback;
    }
}
