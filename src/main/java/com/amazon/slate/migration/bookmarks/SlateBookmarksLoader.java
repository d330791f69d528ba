/*
 * Writes a list of bookmarks into the bridge's mobile folder and returns how many were added. It
 * first collects the URLs already in that folder, then posts blocking UI-thread tasks that each
 * handle up to BATCH_SIZE bookmarks. URLs already present are skipped, and adds that return null
 * count as errors. The totals are reported to the metrics and the log.
 */
package com.amazon.slate.migration.bookmarks;

import com.amazon.slate.migration.MigrationMetrics;
import com.amazon.slate.partnerbookmarks.Bookmark;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.components.bookmarks.BookmarkId;
import org.chromium.components.bookmarks.BookmarkItem;
import org.chromium.url.GURL;

public class SlateBookmarksLoader {

    private static final String TAG = "BookmarksMigration";
    /** Number of bookmarks added in each task posted to the UI thread. */
    public static final int BATCH_SIZE = 25;

    /** Loads bookmarks into datastore. Returns number of successfully loaded bookmarks. */
    public int load(BookmarkBridge bridge, List<Bookmark> bookmarks, MigrationMetrics metrics) {
        Log.i(TAG, "Loading bookmarks into new datastore..");

        // Counters are AtomicIntegers because the anonymous Runnables can only capture effectively
        // final locals. The tasks change their values, and load reads them afterward.
        AtomicInteger errors = new AtomicInteger();
        // Bookmarks whose url already exists in the folder are skipped.
        AtomicInteger existingCount = new AtomicInteger();
        BookmarkId folderId = bridge.getMobileFolderId();
        // The set is a snapshot taken before any add and is not updated during the load. Only URLs
        // already present in the folder beforehand are skipped.
        Set<String> existingBookmarks = getExistingBookmarks(bridge, folderId);

        int bookmarksCount = bookmarks.size();
        AtomicInteger bookmarkIndex = new AtomicInteger();

        // Commit bookmark in small batches, as writes must be done on the UI thread.
        while (bookmarkIndex.get() < bookmarksCount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int counter = 0; counter < BATCH_SIZE; counter++) {
                        // getAndIncrement moves the shared index forward, so the next batch starts
                        // where this one stopped.
                        Bookmark bookmark = bookmarks.get(bookmarkIndex.getAndIncrement());
                        if (existingBookmarks.contains(bookmark.getUrl())) {
                            existingCount.getAndIncrement();
                        } else {
                            // Add bookmarks at index 0, the top of the folder.
                            if (bridge.addBookmark(
                                    folderId,
                                    0,
                                    bookmark.getTitle(),
                                    new GURL(bookmark.getUrl())) == null) {
                                errors.getAndIncrement();
                            }
                        }
                        // Ends the batch early once the last bookmark has been handled, which
                        // keeps get() from reading past the end of the list.
                        if (bookmarkIndex.get() >= bookmarksCount) {
                            break;
                        }
                    }
                }
            });
        }
        // Example: 60 bookmarks with 5 URLs already present and 2 failed adds give 60 - 2 - 5 = 53
        // added.
        int bookmarksAdded = bookmarks.size() - errors.get() - existingCount.get();
        metrics.logMigratedItems(bookmarksAdded).logFailedItems(errors.get());
        Log.i(TAG, "Migrating bookmarks complete: success=%s, failed=%s, skipped=%s",
        		bookmarksAdded,
        		errors.get(),
        		existingCount.get());
        return bookmarksAdded;
    }

    @VisibleForTesting
    public void runOnUiThread(Runnable task) {
        ThreadUtils.runOnUiThreadBlocking(task);
    }

    private Set<String> getExistingBookmarks(BookmarkBridge bridge, BookmarkId folderId) {
        Set<String> existingBookmarks = new HashSet<String>();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BookmarkItem existingBookmark : bridge.getBookmarksForFolder(folderId)) {
                    // Each URL is turned into a string with String.valueOf, so it can be compared
                    // with the String URLs of incoming bookmarks.
                    existingBookmarks.add(String.valueOf(existingBookmark.getUrl()));
                }
            }
        });
        return existingBookmarks;
    }
}
