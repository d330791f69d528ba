/*
 * Receives the outcome of one page of the bookmark fetch query and merges a successful page into
 * the local SQLite bookmark store. Request failures and HTTP errors only report an abort code to
 * the callback's onFetchAborted. For a good page, each bookmark is recorded in STAGED_BOOKMARKS
 * and inserted or updated in BIFROST_BOOKMARKS, and the page's next token is saved on the sync
 * client. While that token is non-empty, the same callback is used to fetch the next page, so
 * staged rows build up across pages. After the last page, bookmarks never fetched are deleted,
 * fetched parents are applied, staging is cleared, orphans are pruned and a sync status broadcast
 * is sent.
 */
package com.amazon.cloud9.bifrost;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.amazon.cloud9.bifrost.bookmarks.BookmarkItem;
import com.amazon.cloud9.bifrost.bookmarks.BookmarkModel$1;
import com.amazon.cloud9.bifrost.bookmarks.FetchHandler$1;
import com.amazon.cloud9.bifrost.bookmarks.graphql.FetchBookmarksQuery$Data;
import com.amazon.cloud9.bifrost.sqlite.SQLiteBookmarkStore;
import com.amazon.cloud9.bifrost.sqlite.SQLiteBookmarkStore$SCHEMA;
import com.amazon.cloud9.bifrost.utils.Check;
import com.apollographql.apollo.GraphQLCall$Callback;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;

import java.util.List;

public final class BookmarkAppSyncClient$CallbackWrapper extends GraphQLCall$Callback {
    public final BookmarkAppSyncClient syncClient;
    public final FetchHandler$1 callback;

    public BookmarkAppSyncClient$CallbackWrapper(BookmarkAppSyncClient client, FetchHandler$1 callback) {
        this.syncClient = client;
        this.callback = callback;
    }

    @Override
    public final void onFailure(ApolloException e) {
        Log.e("C9Anywhere", "SyncReturnCode request failed: ", e);
        // A transport-level failure always reports code 0.
        this.callback.onFetchAborted(0);
    }

    @Override
    public final void onHttpError(ApolloHttpException e) {
        Log.e("C9Anywhere", "HTTP Error: ", e);

        // Status mapping: 200 gives 1, 503 gives 2, and any other status, for example 404, gives
        // 0.
        int statusCode = e.code;
        int ec = 0;
        if (200 == statusCode) {
            ec = 1;
        } else if (503 == statusCode) {
            ec = 2;
        }
        this.callback.onFetchAborted(ec);
    }

    @Override
    public final void onResponse(Response response) {
        BookmarkAppSyncClient$ResponseWrapper responseWrapper = new BookmarkAppSyncClient$ResponseWrapper();
        responseWrapper.response = response;
        List<BookmarkItem> newBookmarks = responseWrapper.unpackBookmarks();
        // A page counts as unsuccessful if it has no bookmark list or carries any GraphQL errors,
        // even when data is present, so a partial page is never merged.
        if (newBookmarks == null || (response.errors != null && !response.errors.isEmpty())) {
            Log.e("C9Anywhere", "Unsuccessful response");
            if (response.errors != null && !response.errors.isEmpty()) {
                Log.e("C9Anywhere", "API returned errors:");
                for (com.apollographql.apollo.api.Error e : (List<com.apollographql.apollo.api.Error>) response.errors) {
                    Log.e("C9Anywhere", e.message);
                }
            }

            // On an abort, nothing from this page is staged or stored, and inProgress is not
            // cleared here.
            this.callback.onFetchAborted(0);
        } else {
            Log.e("C9Anywhere", "Successful response");
            // The token is saved before merging because the branch below reads it to decide
            // between fetching another page and finishing. The cast is sound here because a
            // non-null list from unpackBookmarks means data and fetchBookmarks were non-null.
            this.syncClient.nextToken = ((FetchBookmarksQuery$Data) response.data).fetchBookmarks.nextToken;

            // This builds a second, separate list from the same response, so it is non-null
            // whenever newBookmarks was.
            List<BookmarkItem> fetched = responseWrapper.unpackBookmarks();
            BookmarkModel$1 model = this.callback.cb;
            if (fetched != null) {
                SQLiteBookmarkStore store = model.model.store;
                SQLiteDatabase db = store.db;
                for (BookmarkItem item : fetched) {
                    // Remember every fetched id and parent for the merge after the last page
                    ContentValues staged = new ContentValues();
                    // Every fetched id is staged with its fetched parent, including ids that
                    // already exist locally; the final merge relies on this to tell kept rows from
                    // stale ones.
                    staged.put("id", item.id);
                    staged.put("parentId", item.parentId);
                    db.insert("STAGED_BOOKMARKS", null, staged);

                    // Only the first row is read, so at most one stored row per id is updated.
                    Cursor cursor = store.db.query("BIFROST_BOOKMARKS", SQLiteBookmarkStore$SCHEMA.ALL_COLUMNS,
                            "ID = ?", new String[]{item.id}, null, null, "bookmark_index");
                    try {
                        if (cursor.moveToFirst()) {
                            // Existing item: keep its stored placement, take the fetched url and description
                            BookmarkItem existing = SQLiteBookmarkStore.fromTopOfCursor(cursor);
                            String id = existing.id;
                            String parentId = existing.parentId;
                            String itemType = existing.itemType;
                            int index = existing.index;
                            String createTime = existing.createTime;
                            String description = item.description;
                            String url = item.url;
                            // A stored row with a null id aborts the whole callback with an
                            // exception.
                            if (id == null) {
                                throw new IllegalStateException("Value expected to be true");
                            }
                            // Defaults before writing: a null or empty parent becomes CHROME_ROOT,
                            // an empty url is stored as null, a null description or create time
                            // becomes an empty string, and a null type becomes bookmark.
                            if (parentId == null || parentId.isEmpty()) {
                                parentId = "CHROME_ROOT";
                            }
                            if (url == null || url.isEmpty()) {
                                url = null;
                            }
                            if (description == null) {
                                description = "";
                            }
                            if (itemType == null) {
                                itemType = "bookmark";
                            }
                            if (createTime == null) {
                                createTime = "";
                            }
                            Check.isNotNull(db);
                            ContentValues values = new ContentValues();
                            values.put("id", id);
                            values.put("parentId", parentId);
                            values.put("url", url);
                            values.put("description", description);
                            values.put("itemType", itemType);
                            values.put("bookmark_index", Integer.valueOf(index));
                            values.put("createTime", createTime);
                            // Metadata is cleared on every update of an existing row, whatever the
                            // fetched item carried.
                            values.put("metadata", (String) null);
                            db.update("BIFROST_BOOKMARKS", values, "ID = ?", new String[]{id});
                        } else {
                            Check.isNotNull(db);
                            // A bookmark not yet stored is inserted exactly as fetched, with its
                            // own parent and index.
                            db.insert("BIFROST_BOOKMARKS", null, SQLiteBookmarkStore.asContentValues(item));
                        }
                    } finally {
                        // The cursor is closed even when the update path throws.
                        cursor.close();
                    }
                }
            }

            BookmarkAppSyncClient client = this.callback.handler.client;
            String nextToken = client.nextToken;
            if (nextToken != null && !nextToken.isEmpty()) {
                // The same callback is passed on, so the next page stages into the same table and
                // reaches the same final merge.
                client.fetchWithClient(client.appsyncClientProvider.appSyncClient, this.callback);
            } else {
                // inProgress is cleared only once the last page arrives, which is the page with a
                // null or empty token.
                this.callback.handler.inProgress = false;
                BookmarkModel$1 finished = this.callback.cb;
                SQLiteDatabase db = finished.model.store.db;
                // Drop bookmarks that were not fetched and apply the fetched parents
                try {
                    // The delete, the parent update and the staging clear commit together; if any
                    // step throws, endTransaction rolls all three back and the staged rows remain.
                    db.beginTransaction();
                    // Example: local rows A, B and C with staged ids A and C leave only A and C.
                    db.delete("BIFROST_BOOKMARKS", "ID NOT IN (SELECT ID FROM STAGED_BOOKMARKS)", null);
                    // Each remaining row takes the parent staged for its id; the EXISTS guard
                    // prevents a null parent for any row without a staged entry.
                    db.execSQL("UPDATE BIFROST_BOOKMARKS SET PARENTID = (SELECT STAGED_BOOKMARKS.PARENTID  FROM STAGED_BOOKMARKS  WHERE STAGED_BOOKMARKS.ID = BIFROST_BOOKMARKS.ID) WHERE EXISTS (SELECT STAGED_BOOKMARKS.PARENTID  FROM STAGED_BOOKMARKS  WHERE STAGED_BOOKMARKS.ID = BIFROST_BOOKMARKS.ID)");
                    db.delete("STAGED_BOOKMARKS", null, null);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Remove orphans until no bookmark points at a missing parent
                while (db.delete("BIFROST_BOOKMARKS",
                        "PARENTID != 'CHROME_ROOT' AND PARENTID NOT IN (SELECT ID FROM BIFROST_BOOKMARKS)", null)
                        > 0) {}

                Context context = finished.cb.service;
                // The status extra 1 is sent only after a completed multi-page sync, and
                // setPackage limits delivery to that one package.
                Intent intent = new Intent("com.amazon.cloud9.bifrost.action.HEIMDALLR_STATUS")
                        .setPackage("com.amazon.cloud9").putExtra("com.amazon.cloud9.bifrost.extras.SYNC_STATUS", 1);
                context.getApplicationContext().sendBroadcast(intent);
            }
        }
    }
}
