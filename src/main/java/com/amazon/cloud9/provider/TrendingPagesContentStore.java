package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Trending pages, joined with pages on url so queries can return visit counts.
 */
public class TrendingPagesContentStore extends SQLiteContentStore {

    /** The URI path for trending page records. */
    public final static String URI_PATH_TRENDING_PAGES = "trending_pages";

    /**
     * The URI for the url to the existing (!) thumbnail image for the trending page with id
     * {id}.
     */
    public final static String URI_PATH_TRENDING_PAGES_THUMBNAIL = URI_PATH_TRENDING_PAGES + "/thumbnail";

    /**
     * The URI for the url to the small (!) existing thumbnail image for the trending page with id
     * {id}.
     */
    public final static String URI_PATH_TRENDING_PAGES_SMALL_THUMBNAIL = URI_PATH_TRENDING_PAGES + "/small_thumbnail";

    private final static String TABLE_NAME = URI_PATH_TRENDING_PAGES;

    public TrendingPagesContentStore(SQLiteOpenHelper dbs) {
        super(dbs, URI_PATH_TRENDING_PAGES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Before version 10 the table is created with the full current schema, so the later column
        // steps find their columns present.
        if (oldVersion < 10) {
            this.onCreate(db);
        }
        // add column for small thumbnail
        if (oldVersion < 16) {
            addColumnUnlessExists(db, "smallScreenshotUri", "TEXT");
        }
        // add column for userFeedback
        if (oldVersion < 36) {
            // The default is the ordinal digits because UserFeedback.toString returns intValue;
            // NONE gives 0.
            addColumnUnlessExists(db, "userFeedback", "INTEGER default " + UserFeedback.NONE);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                        + "_id INTEGER PRIMARY KEY" // row id in trending_pages table
                        + ",name TEXT" // name associated with this page
                        + ",url TEXT" // url of the trending page
                        + ",screenshotUri TEXT" // location of the thumbnail for this url
                        + ",smallScreenshotUri TEXT" // small thumbnail for this url
                        + ",userFeedback INTEGER default " + UserFeedback.NONE
                        + ");");
    }

    @Override
    public long insert(final Uri uri, final ContentValues values) {
        // Carry over the existing _id and userFeedback of a record with the same url,
        // so that replacing the record keeps them
        final SQLiteDatabase db = dbs.getWritableDatabase();
        // The match is on url. Any stored userFeedback overrides the value passed in.
        final String[] selectionArgs = new String[] {values.getAsString("url")};
        Cursor c = db.query(TABLE_NAME, new String[] {"_id", "userFeedback"},
                TABLE_NAME + ".url = ?", selectionArgs, null, null, null);

        c.moveToFirst();
        if (!c.isAfterLast()) {
            values.put("_id", c.getLong(0));
            values.put("userFeedback", c.getInt(1));
        }
        c.close();
        // REPLACE deletes the conflicting row and inserts the new one, so any column missing from
        // values falls back to its default, not its old value.
        return db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder, int limit) {
        // Only zero means no limit.
        String limitString = limit == 0 ? null : String.valueOf(limit);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The LEFT OUTER JOIN keeps trending pages with no pages row, and their visits is null.
        // Each matching pages row yields its own result row.
        String LEFT_OUTER_Q = TABLE_NAME + " LEFT OUTER JOIN pages"
                + " ON (" + TABLE_NAME + ".url = pages.url)";
        qb.setTables(LEFT_OUTER_Q);
        Map<String, String> pieMap = new HashMap<String, String>();
        // _id and url exist in both tables, so they are qualified here to avoid ambiguous column
        // errors.
        pieMap.put("_id", TABLE_NAME + "._id AS _id");
        pieMap.put("url", TABLE_NAME + ".url AS url");
        pieMap.put("visits", "pages.visits");
        pieMap.put("screenshotUri", "screenshotUri");
        pieMap.put("name", "name");
        pieMap.put("smallScreenshotUri", "smallScreenshotUri");
        pieMap.put("userFeedback", "userFeedback");
        qb.setProjectionMap(pieMap);
        return qb.query(dbs.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder, limitString);
    }

    /**
     * Represents user's feedback for a given trending page
     */
    public enum UserFeedback {
        NONE,
        LIKE,
        INAPPROPRIATE,
        NOT_INTERESTING;

        /**
         * Out-of-range values, including negatives, map to NONE instead of throwing.
         */
        public static UserFeedback valueOf(int value) {
            return (value >= 0 && value < UserFeedback.values().length)
                    ? UserFeedback.values()[value]
                    : UserFeedback.NONE;
        }

        /**
         * The ordinal is what gets stored. Reordering or inserting constants changes the meaning
         * of existing rows.
         */
        public int intValue() {
            return ordinal();
        }

        @Override
        public String toString() {
            // Returns the number so the constant can be concatenated into SQL as a column default.
            return String.valueOf(intValue());
        }
    }
}
