/*
 * Turns a fetch-bookmarks query response into BookmarkItem objects. A caller sets the public
 * response field first and then calls unpackBookmarks, which reads it without changing it.
 */
package com.amazon.cloud9.bifrost;

import com.amazon.cloud9.bifrost.bookmarks.BookmarkItem;
import com.amazon.cloud9.bifrost.bookmarks.graphql.FetchBookmarksQuery$Bookmark;
import com.amazon.cloud9.bifrost.bookmarks.graphql.FetchBookmarksQuery$Data;
import com.apollographql.apollo.api.Response;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkAppSyncClient$ResponseWrapper {
    public Response response;

    public BookmarkAppSyncClient$ResponseWrapper() {
    }

    public final ArrayList<BookmarkItem> unpackBookmarks() {
        // A null anywhere on the path from the response to the data, fetchBookmarks or bookmarks
        // returns null, which the callback treats as a failed page. An empty bookmarks list
        // instead returns an empty ArrayList.
        if (this.response == null
                || this.response.data == null
                || ((FetchBookmarksQuery$Data) this.response.data).fetchBookmarks == null
                || ((FetchBookmarksQuery$Data) this.response.data).fetchBookmarks.bookmarks == null) {
            return null;
        }

        List<FetchBookmarksQuery$Bookmark> responseList =
                (List<FetchBookmarksQuery$Bookmark>) ((FetchBookmarksQuery$Data) this.response.data).fetchBookmarks.bookmarks;
        ArrayList<BookmarkItem> newBookmarks = new ArrayList<>(responseList.size());

        for (FetchBookmarksQuery$Bookmark bmr : responseList) {
            // Fields are copied one to one in server order with no defaults applied, and each call
            // builds a new list.
            newBookmarks.add(new BookmarkItem(bmr.id, bmr.parentId, bmr.url, bmr.description, bmr.itemType, bmr.index, bmr.createTime, bmr.metadata));
        }

        return newBookmarks;
    }
}
