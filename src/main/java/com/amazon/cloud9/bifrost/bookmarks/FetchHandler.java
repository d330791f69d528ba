package com.amazon.cloud9.bifrost.bookmarks;

import com.amazon.cloud9.bifrost.BookmarkAppSyncClient;

/**
 * This class handles requests to fetch bookmarks through the AppSync client.
 */
public final class FetchHandler {

    public final BookmarkAppSyncClient client;
    /**
     * Starts false and is set back to false when a fetch is aborted.
     */
    public boolean inProgress;

    public FetchHandler(BookmarkAppSyncClient appSyncClient) {
        client = appSyncClient;
    }
}
