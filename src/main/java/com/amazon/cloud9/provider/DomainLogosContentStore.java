package com.amazon.cloud9.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the Content Store for saving the domain logos.
 * 
 */
public class DomainLogosContentStore extends SQLiteContentStore {

    /**
     * Uri path segment for the domain_logos table.
     */
    public static final String URI_PATH_DOMAIN_LOGOS = "domainlogos";

    /**
     * Uri path segment for the domain logo thumbnails.
     */
    public static final String URI_PATH_DOMAIN_LOGOS_THUMBNAIL = URI_PATH_DOMAIN_LOGOS + "/thumbnail";

    private static final String TABLE_NAME = "domain_logos";

    /**
     * Creates a DomainLogo content store.
     * 
     * @param dbs
     *            The database helper.
     */
    public DomainLogosContentStore(final SQLiteOpenHelper dbs) {
        // Rows are stored in the domain_logos table.
        super(dbs, DomainLogosContentStore.TABLE_NAME);
    }

    @Override
    public void onUpgrade(
            final SQLiteDatabase db,
            final int oldVersion,
            final int newVersion) {
        // Databases older than version 34 have no logo table, so it is created. Later upgrades
        // leave the existing table and its rows untouched.
        if (oldVersion < 34) {
            onCreate(db);
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        String sql = "CREATE TABLE " + DomainLogosContentStore.TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "host TEXT,"
                + "domain TEXT,"
                + "thumbnailUri TEXT,"
                + "ttl LONG)";
        db.execSQL(sql);
    }
}
