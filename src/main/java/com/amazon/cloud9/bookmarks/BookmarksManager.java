package com.amazon.cloud9.bookmarks;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AsyncDataManager;
import com.amazon.cloud9.data.ResultSet;

/**
 * API for managing bookmarks.
 * <p>Implementations of these methods can execute asynchronously; an Exception will cause the
 * Future to return an error response.
 */
public interface BookmarksManager extends AsyncDataManager<Bookmark, BookmarksManager.SortType> {

    /**
     * Each value needs a SortOption in BookmarksSortConfig and a case in the provider-backed
     * manager's sort clause.
     */
    public enum SortType {
        VISITED_ON,
        TITLE,
        VISITS
    }

    AsyncFuture<Void> add(Bookmark bookmark);
    AsyncFuture<Void> update(Bookmark oldBookmark, Bookmark newBookmark);
    AsyncFuture<Void> remove(Bookmark bookmark);
    AsyncFuture<Void> removeAll();

    AsyncFuture<Boolean> isBookmarked(String url);

    AsyncFuture<ResultSet<Bookmark>> query(SortType sortType, String searchTerm);

}
