package com.amazon.cloud9.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * PrivateBrowsingDownloads represent assets downloaded while in Private Browsing mode.
 * <pre>
 *  Table: PRIVATE_BROWSING_DOWNLOADS
 *  -------------------------------------
 *  _id         Integer Primary Key
 *  item_id     Long
 * </pre>
 */
public class PrivateBrowsingDownloadsContentStore extends SQLiteContentStore {

    /**
     * A content store representing the set of downloads the user requested while in private browsing mode.
     *
     * @param helper the database helper
     */
    public PrivateBrowsingDownloadsContentStore(SQLiteOpenHelper helper) {
        super(helper, URI_PRIVATE_BROWSING_DOWNLOADS);
    }

    /**
     * Content Uri
     */
    public final static String URI_PRIVATE_BROWSING_DOWNLOADS = "private_browsing_downloads";

    /**
     * Columns for download items
     */
    public static final class DownloadedItemColumns {
        public static final String ID = "_id";
        public static final String ITEM_ID = "item_id";

        private DownloadedItemColumns() {}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate must run only on databases that lack the table, because CREATE TABLE without IF
        // NOT EXISTS fails if the table already exists.
        if (oldVersion < 39) {
            // The private downloads table tracks downloads completed while in private mode;
            // databases older than version 39 don't have it yet.
            onCreate(db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite gives the LONG type name numeric affinity.
        db.execSQL("CREATE TABLE " + table
                + " (" + DownloadedItemColumns.ID + "INTEGER PRIMARY KEY,"
                + DownloadedItemColumns.ITEM_ID + " LONG)");
    }
}
