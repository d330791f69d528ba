/*
 * Reads saved pages out of the old browser's SQLite reading-list table and turns them into
 * OfflinePageItem objects for the offline page store. extractItems must run on the UI thread. It
 * opens the database through the inherited mPreSlateBrowserDatabase, picks the column set by
 * schema version, and keeps only rows whose archive file exists and whose download finished
 * successfully. Each kept row gets a fresh id from ReadinglistHelper and metadata built from its
 * url and title. Rows filtered out are dropped without being counted.
 */
package com.amazon.slate.migration.readinglist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.slate.migration.MigrationExtractor;
import com.amazon.slate.migration.PreSlateBrowserDatabase;
import com.amazon.slate.readinglist.ReadinglistHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.offlinepages.OfflinePageItem;

public class PreSlateReadingListExtractor extends MigrationExtractor<OfflinePageItem> {

    private static final String TAG = "ReadingListMigration";

    /**
     * Newest saved pages come first in the returned list.
     */
    private static final String ORDER_BY_SAVED_ON = "saved_on DESC";

    /**
     * Databases older than this version are not queried at all and yield an empty list.
     */
    private static final int READING_LIST_VERSION = 11;
    // Reading list database version in which the download status columns were added
    private static final int READING_LIST_STATUS_ADDED_VERSION = 23;
    // Reading List Database table/file Access Constants
    private static final String TABLE_NAME = "saved_pages";
    private static final String[] V11_COLUMNS = new String[] {"url", "title", "webarchive_file",
            "saved_on"};
    /**
     * The column index constants below follow this order; V11_COLUMNS is a prefix of this array,
     * so indexes 0 to 3 work for both.
     */
    private static final String[] V23_COLUMNS = new String[] {"url", "title", "webarchive_file",
            "saved_on", "download_status", "download_progress"};
    // Column indexes
    private static final int INDEX_URL = 0;
    private static final int INDEX_TITLE = 1;
    private static final int INDEX_WEB_ARCHIVE_PATH = 2;
    private static final int INDEX_SAVED_ON = 3;
    /**
     * Indexes 4 and 5 exist only in V23_COLUMNS and are read only when databaseSupportsStatus is
     * true.
     */
    private static final int INDEX_DOWNLOAD_STATUS = 4;
    private static final int INDEX_DOWNLOAD_PROGRESS = 5;

    private static final int ONE_HUNDRED_PERCENT = 100;
    /**
     * Passed as the access count of every migrated item.
     */
    private static final int FILE_ACCESS_COUNT = 1;

    private final ReadinglistHelper mReadinglistHelper;

    public PreSlateReadingListExtractor(final Context context) {
        this(new PreSlateBrowserDatabase(context), ReadinglistHelper.getInstance());
    }

    @VisibleForTesting
    PreSlateReadingListExtractor(PreSlateBrowserDatabase preSlateBrowserDatabase,
            ReadinglistHelper readinglistHelper) {
        super(preSlateBrowserDatabase);
        mReadinglistHelper = readinglistHelper;
    }

    @Override
    public List<OfflinePageItem> extractItems() {
        ThreadUtils.assertOnUiThread();
        List<OfflinePageItem> offlinePageItems = new ArrayList<>();

        // Both the cursor and the database are closed in finally blocks, including on the early
        // return for old versions.
        SQLiteDatabase db = mPreSlateBrowserDatabase.open();
        try {
            int version = db.getVersion();
            // Only migrate items from a reading list created with a database version 11 or later.
            if (version < READING_LIST_VERSION) {
                return offlinePageItems;
            }

            Cursor c = db.query(TABLE_NAME, getColumns(version), null, null, null, null,
                    ORDER_BY_SAVED_ON);
            try {
                while(c.moveToNext()) {
                    final String url = c.getString(INDEX_URL);
                    final String title = c.getString(INDEX_TITLE);
                    final String webArchivePath = c.getString(INDEX_WEB_ARCHIVE_PATH);
                    final long savedOn = c.getLong(INDEX_SAVED_ON);

                    // These defaults mean a row without status columns, or with NULL in them, is
                    // treated as a complete, successful download; for example, a version 15 row is
                    // migrated as long as its archive file exists.
                    int downloadStatus = 200;
                    int downloadProgress = ONE_HUNDRED_PERCENT;

                    // A row with no archive path is skipped before its status columns are read.
                    if (webArchivePath == null) continue; // No item without offline url

                    if (databaseSupportsStatus(version)) {
                        if (!c.isNull(INDEX_DOWNLOAD_STATUS)) {
                            downloadStatus = c.getInt(INDEX_DOWNLOAD_STATUS);
                        }

                        if (!c.isNull(INDEX_DOWNLOAD_PROGRESS)) {
                            downloadProgress = c.getInt(INDEX_DOWNLOAD_PROGRESS);
                        }
                    }

                    final File file = createFile(webArchivePath);
                    // For example, status 200 with progress 80 or status 404 with progress 100 is
                    // skipped, while status 204 with progress 100 and an existing file is kept.
                    if (shouldMigrate(file, downloadStatus, downloadProgress)) {

                        // An id is generated only for rows that passed every check.
                        final long offlineId = mReadinglistHelper.generateReadinglistItemUniqueId();

                        // The same id serves as the offline id and, as a string, as the client id
                        // under the "bookmark" namespace. file.length reads the archive's current
                        // size, and savedOn is passed in two positions.
                        offlinePageItems.add(new OfflinePageItem(url, offlineId, "bookmark",
                                String.valueOf(offlineId), webArchivePath, file.length(), savedOn,
                                FILE_ACCESS_COUNT, savedOn, mReadinglistHelper
                                        .createSilkExtraMetadata(url, title)));
                    }
                }
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }

        Log.i(TAG, "%s reading list item(s) to be migrated", offlinePageItems.size());

        return offlinePageItems;
    }

    private boolean shouldMigrate(File file, int downloadStatus, int downloadProgress) {
        // File existence is checked last, so the disk is touched only for rows whose status
        // already qualifies.
        return isSuccessStatus(downloadStatus) && isDownloadComplete(downloadProgress) &&
                file.exists();
    }

    private String[] getColumns(final int version) {
        if(databaseSupportsStatus(version)) {
            return V23_COLUMNS;
        } else {
            return V11_COLUMNS;
        }
    }

    private boolean databaseSupportsStatus(final int version) {
        // For example, version 22 reads V11_COLUMNS with default status, while version 23 and
        // later read the status columns.
        return version >= READING_LIST_STATUS_ADDED_VERSION;
    }

    private boolean isSuccessStatus(int statusCode) {
        // Any 2xx code counts as success.
        return statusCode >= 200 && statusCode < 300;
    }

    private boolean isDownloadComplete(int downloadProgress) {
        return ONE_HUNDRED_PERCENT == downloadProgress;
    }

    @VisibleForTesting
    File createFile(String offlineUrl) {
        return new File(offlineUrl);
    }
}
