/*
 * Stores and reads bookmarks as rows under the provider's pages URI whose bookmarked flag is 1,
 * through BrowserProviderClient. The base class runs each write or read callable asynchronously,
 * and a thrown exception makes the future fail. Queries use the fixed projection and selection
 * passed to the base class plus a sort clause chosen here, and each cursor row becomes a Bookmark.
 */
package com.amazon.cloud9.bookmarks;

import android.content.Context;
import android.database.Cursor;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.ContentProviderDataManager;
import com.amazon.cloud9.data.CursorResultSet;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.google.common.annotations.VisibleForTesting;

import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;

/**
 * Implementation of BookmarksManager backed by the browser's content provider.
 */
public class ContentProviderBookmarksManager extends ContentProviderDataManager<Bookmark, BookmarksManager.SortType>
        implements BookmarksManager {

    /**
     * Column positions must match the order of names in PROJECTION, with url first and title
     * second.
     */
    @VisibleForTesting
    static final int INDEX_URL = 0;
    @VisibleForTesting
    static final int INDEX_TITLE = 1;

    @VisibleForTesting
    static final String[]PROJECTION = {
        "url",
        "title" };
    /**
     * Limits every query to pages marked as bookmarked, so other rows under the pages URI are left
     * out.
     */
    private static final String SELECTION = "bookmarked=1";

    public ContentProviderBookmarksManager(Context context) {
        super(context, BrowserProviderClient.PAGES_URI, PROJECTION, SELECTION);
    }

    @Override
    public AsyncFuture<Void> add(final Bookmark bookmark) {
        return executeAsyncWriteOperation(new Callable<Void>() {
            @Override
            @CheckForNull
            public Void call() throws Exception {
                // Adding is done as an update of the page row with a null third argument; a false
                // result is thrown so that the future fails.
                boolean success = BrowserProviderClient.getInstance().updateBookmark(
                        bookmark.getUrl(), bookmark.getTitle(), null);

                if (!success) {
                    throw new RuntimeException("Error encountered while updating bookmark");
                }

                return null;
            }
        });
    }

    @Override
    public AsyncFuture<Void> update(Bookmark oldBookmark, Bookmark newBookmark) {
        // An edit only writes the new bookmark; the old one is not touched here, so a changed URL
        // leaves the old row bookmarked unless the caller removes it.
        return add(newBookmark);
    }

    @Override
    public AsyncFuture<Void> remove(final Bookmark bookmark) {
        return executeAsyncWriteOperation(new Callable<Void>() {
            @Override
            @CheckForNull
            public Void call() throws Exception {
                BrowserProviderClient.getInstance()
                        .removeBookmark(bookmark.getUrl(), true);
                return null;
            }
        });
    }

    @Override
    public AsyncFuture<Void> removeAll() {
        return executeAsyncWriteOperation(new Callable<Void>() {
            @Override
            @CheckForNull
            public Void call() throws Exception {
                BrowserProviderClient.getInstance().removeCurrentBookmarks();
                return null;
            }
        });
    }

    @Override
    public AsyncFuture<Boolean> isBookmarked(final String url) {
        return executeAsyncReadOperation(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return BrowserProviderClient.getInstance().isBookmarked(url);
            }
        });
    }

    @Override
    public AsyncFuture<ResultSet<Bookmark>> query(SortType sortType, String searchTerm) {
        // Searching isn't supported; the search term is ignored.
        return query(sortType);
    }

    @Override
    protected String getSortOrderClause(SortType sortType) {
        String sortOrder;
        // A null sortType throws a NullPointerException at the switch. TITLE falls through to the
        // default and sorts by title, case-insensitive and ascending, while the other two put the
        // highest value first.
        switch (sortType) {
            case VISITED_ON:
                sortOrder = "visited_on DESC";
                break;
            case VISITS:
                sortOrder = "visits DESC";
                break;
            case TITLE:
            default:
                sortOrder = "title COLLATE NOCASE";
                break;
        }
        return sortOrder;
    }

    @Override
    protected ResultSet<Bookmark> createResultSetFromCursor(Cursor cursor) {
        return new CursorResultSet<Bookmark>(cursor) {
            @Override
            public Bookmark getCurrentItem() {
                // Each row read builds a fresh Bookmark from the url and title columns.
                return new Bookmark(getString(INDEX_URL), getString(INDEX_TITLE));
            }
        };
    }

}
