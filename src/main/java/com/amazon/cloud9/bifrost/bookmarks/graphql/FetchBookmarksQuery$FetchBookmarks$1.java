/*
 * Keeps a final reference to the FetchBookmarksQuery$FetchBookmarks passed to its constructor and
 * defines no other behaviour.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql;

public final class FetchBookmarksQuery$FetchBookmarks$1 {

    public final FetchBookmarksQuery$FetchBookmarks fetchBookmarks;

    public FetchBookmarksQuery$FetchBookmarks$1(FetchBookmarksQuery$FetchBookmarks fetchBookmarks) {
        this.fetchBookmarks = fetchBookmarks;
    }

}
