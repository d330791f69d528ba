package com.amazon.cloud9.webkit;

import java.util.List;

/**
 * Manager class for accessing, removing, and adding URLs to the on device bookmarks.
 */
public abstract class AmazonBookmarksManager {

    /**
     * Creates a new mobile bookmark.
     *
     * @param title the title displayed for the bookmark
     * @param url the URL for the bookmark
     */
    public abstract AmazonBookmark addMobileBookmark(String title, String url);

    /**
     * @param url the URL for which to return bookmarks
     * @return a list of all bookmarks (typically one) for the given URL
     */
    public abstract List<AmazonBookmark> getBookmarksByUrl(String url);

    /**
     * @param searchString the string to search for in bookmark titles
     * @param maxCount max number of bookmarks to return
     * @return list of bookmarks matching the search string
     */
    public abstract List<AmazonBookmark> getBookmarksMatching(String searchString, int maxCount);

    /**
     * @return list of all bookmarks stored in the mobile bookmark folder
     */
    public abstract List<AmazonBookmark> getMobileBookmarks();

    /**
     * @param bookmarkId for the bookmark to be removed
     */
    public abstract void removeBookmark(AmazonBookmarkId bookmarkId);

    /**
     * Removes all browser bookmarks including mobile bookmarks.
     */
    public abstract void removeAllBookmarks();

    /**
     * @param id bookmarkId for the bookmark to be updated
     * @param title new title for the bookmark
     * @param url new URL for the bookmark
     */
    public abstract void updateBookmark(AmazonBookmarkId id, String title, String url);
}
