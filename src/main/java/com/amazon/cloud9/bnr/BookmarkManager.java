/*
 * Reads bookmarked pages from the browser content provider for backup and writes restored
 * bookmarks back through BrowserProviderClient. getCurrentBookmarks returns a cursor whose columns
 * follow PROJECTION. Callers read it with TITLE_INDEX and URL_INDEX and must close it.
 */
package com.amazon.cloud9.bnr;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.amazon.cloud9.provider.BrowserProviderClient;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BookmarkManager {
    /**
     * The column order here fixes the indices below, title at 0 and url at 1, so a change to one
     * needs a change to the other.
     */
    public static final String[] PROJECTION = new String[] { "title", "url" };
    public static final int TITLE_INDEX = 0;
    public static final int URL_INDEX = 1;

    private final Context context;
    private static final Logger log = LoggerFactory.getLogger(BookmarkManager.class);

    public BookmarkManager(final Context context) {
        this.context = context;
    }

    /**
     * Returns the current set of bookmarks. Expects the caller to close the {@Cursor}
     *
     * @return a cursor over the current set of all the bookmarks
     */
    public Cursor getCurrentBookmarks() {
        ContentResolver resolver = context.getContentResolver();
        // Only rows with bookmarked=1 are returned; ContentResolver.query can return null, which
        // the backup helper checks for.
        Cursor cursor = resolver.query(BrowserProviderClient.PAGES_URI, PROJECTION,
                "bookmarked=1", null, null);
        return cursor;
    }

    public boolean restoreBookmark(@CheckForNull final BookmarkData bookmarkData) {
        // A null bookmark counts as a failed restore and never reaches the provider.
        if (bookmarkData == null) {
            return false;
        }
        if (log.isDebugEnabled()) {
            log.debug("restoringBookmark; title: " + bookmarkData.getTitle() + ", url: " + bookmarkData.getUrl());
        }
        // The boolean from the provider is passed straight back, so callers count a bookmark as
        // restored only when this update succeeds.
        boolean result = BrowserProviderClient.getInstance().updateBookmark(bookmarkData.getUrl(), bookmarkData.getTitle(), null);
        if (result) {
            log.info("Bookmark restored successfully");
        } else {
            log.info("Couldn't restore the bookmark");
        }
        return result;
    }
}
