/*
 * Reads bookmarked pages from the pre-Slate browser database as title and URL pairs. extractItems
 * runs the query on the UI thread and blocks the calling thread until all rows are read. Rows are
 * ordered by the old browser's saved sort preference. Because SlateBookmarksLoader inserts each
 * bookmark at the top of the folder, the last row returned ends up first in the new folder.
 */
package com.amazon.slate.migration.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.slate.migration.MigrationExtractor;
import com.amazon.slate.migration.PreSlateBrowserDatabase;
import com.amazon.slate.partnerbookmarks.Bookmark;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;

public class PreSlateBookmarksExtractor extends MigrationExtractor<Bookmark> {

    private static final String TAG = "BookmarksMigration";
    /**
     * The stored value is compared with the three SORT_VALUE constants. Any other value, or no
     * value, falls back to title order.
     */
    private static final String BOOKMARKS_SORT_KEY = "bookmarks_sort_type";
    private static final String SORT_VALUE_TITLE = "TITLE";
    private static final String SORT_VALUE_VISITS = "VISITS";
    private static final String SORT_VALUE_VISITED_ON = "VISITED_ON";

    private static final String TABLE_NAME = "pages";
    private static final String[] PROJECTION = {"url", "title"};
    private static final int INDEX_URL = 0;
    private static final int INDEX_TITLE = 1;
    /**
     * Each ordering breaks ties on _id DESC, so rows with equal sort keys come out in a fixed
     * order.
     */
    private static final String ORDER_BY_TITLE = "title DESC, _id DESC";
    private static final String ORDER_BY_VISITS = "visits ASC, _id DESC";
    private static final String ORDER_BY_VISITED_ON = "visited_on ASC, _id DESC";
    /**
     * Restricts the query to rows flagged as bookmarks in the pages table.
     */
    private static final String SELECTION = "bookmarked=1";

    private final SharedPreferences mPreferences;

    public PreSlateBookmarksExtractor(Context context) {
        this(new PreSlateBrowserDatabase(context), ContextUtils.getAppSharedPreferences());
    }

    @VisibleForTesting
    PreSlateBookmarksExtractor(
            PreSlateBrowserDatabase preSlateBrowserDatabase, SharedPreferences preferences) {
        super(preSlateBrowserDatabase);
        mPreferences = preferences;
    }

    @Override
    public List<Bookmark> extractItems() {
        // The list is filled by the UI-thread runnable and returned only after
        // runOnUiThreadBlocking has finished, so the caller sees every row.
        List<Bookmark> existingBookmarks = new ArrayList<>();

        // Read the old database on the UI thread and wait for the result.
        ThreadUtils.runOnUiThreadBlocking(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "Retrieving bookmarks from previous database...");
                        // The database object comes from the superclass, set through the
                        // constructor's super call.
                        SQLiteDatabase database = mPreSlateBrowserDatabase.open();
                        try {
                            Cursor cursor =
                                    database.query(
                                            TABLE_NAME,
                                            PROJECTION,
                                            SELECTION,
                                            null /* selectionArgs */,
                                            null /* groupBy */,
                                            null /* having */,
                                            getOrderBy());
                            try {
                                // The column indexes follow the order of PROJECTION, url first and
                                // title second.
                                while (cursor.moveToNext()) {
                                    String url = cursor.getString(INDEX_URL);
                                    String title = cursor.getString(INDEX_TITLE);
                                    existingBookmarks.add(new Bookmark(title, url));
                                }
                            } finally {
                                // The cursor is closed before the database in the enclosing
                                // finally, and both close even if reading a row throws.
                                cursor.close();
                            }
                        } finally {
                            database.close();
                        }

                        Log.i(TAG,existingBookmarks.size() + " Bookmark(s) to be migrated");
                    }
                });

        return existingBookmarks;
    }

    /**
     * Example: a stored "VISITS" gives "visits ASC, _id DESC", and "VISITED_ON" gives the
     * visited_on order. Anything else, including the "TITLE" default, gives "title DESC, _id
     * DESC".
     */
    private String getOrderBy() {
        String visitsOrder = mPreferences.getString(BOOKMARKS_SORT_KEY, SORT_VALUE_TITLE);
        return (SORT_VALUE_VISITED_ON.equals(visitsOrder))
                ? ORDER_BY_VISITED_ON
                : (SORT_VALUE_VISITS.equals(visitsOrder))
                ? ORDER_BY_VISITS
                : ORDER_BY_TITLE;
    }
}
