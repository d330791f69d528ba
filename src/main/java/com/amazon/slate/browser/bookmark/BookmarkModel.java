/*
 * Abstract bookmark store whose subclasses supply loading, lookup, search, folder listing and
 * editing. The base class holds the change-observer list and adds two final operations built on
 * the abstract ones. The helpers in this package check isLoaded, or wait for the load callback,
 * before querying. destroy clears the observers and only then hands off to the subclass's
 * onDestroy.
 */
package com.amazon.slate.browser.bookmark;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.tab.Tab;

public abstract class BookmarkModel {
    /**
     * Shared with subclasses and emptied by destroy, so no observer stays registered once the
     * model is torn down.
     */
    public final ObserverList mChangeObservers = new ObserverList();

    @MainThread
    public abstract boolean isLoaded();

    @MainThread
    public abstract void load(@Nullable Runnable callback);

    @MainThread
    public abstract boolean doesBookmarkExist(@NonNull BookmarkId id);

    @MainThread
    public abstract BookmarkId getTabBookmarkId(@NonNull Tab tab);

    @MainThread
    public abstract List searchBookmarks(int maxResults, @NonNull String query);

    @MainThread
    public abstract BookmarkItem getBookmarkById(@Nullable BookmarkId id);

    @MainThread
    public abstract ArrayList getChildIds(BookmarkId folder, boolean getFolders,
            boolean getBookmarks);

    @MainThread
    public abstract ArrayList getBookmarksForFolder(@Nullable BookmarkId folder);

    @MainThread
    public abstract int getChildCount(BookmarkId folder);

    @MainThread
    public abstract void setBookmarkTitle(@NonNull BookmarkId bookmarkId, @NonNull String title);

    @MainThread
    public abstract void deleteBookmark(BookmarkId bookmarkId);

    @MainThread
    public abstract BookmarkId addFolder(BookmarkId parentFolder, String title);

    @MainThread
    public abstract BookmarkId getDefaultFolderId();

    public abstract BookmarkId addBookmark(BookmarkId parent, String title, String url);

    public abstract void moveBookmark(@Nullable BookmarkId id, BookmarkId desParent, int position);

    /** Moves the bookmarks, in their order, to the end of the folder. */
    @MainThread
    public final void moveBookmarks(List<BookmarkId> ids, BookmarkId desParent) {
        // Each move re-reads the destination's child count, so every bookmark lands after the one
        // moved before it. For example, a folder with 3 children receives ids A and B at positions
        // 3 and 4, keeping their list order.
        for (BookmarkId id : ids) {
            moveBookmark(id, desParent, getChildCount(desParent));
        }
    }

    /**
     * Get a flat ArrayList of every folder in the tree, as well as the tree depth
     * @param folders An empty ArrayList
     * @param folderPaths An empty ArrayList
     */
    @MainThread
    public abstract void getAllFolderIdsWithDepths(
            @NonNull ArrayList<BookmarkId> folders, @NonNull ArrayList<Integer> folderPaths);

    /** Clears the change observers and destroys the model. */
    public final void destroy() {
        if (mChangeObservers != null) {
            mChangeObservers.clear();
        }
        // Runs after the observer list is emptied, so subclass teardown has no observers left to
        // reach.
        onDestroy();
    }

    public abstract void onDestroy();
}
