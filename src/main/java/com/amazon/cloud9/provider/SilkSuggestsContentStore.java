package com.amazon.cloud9.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Silk suggested pages that the suggested pages service stores, as the trending pages are
 * stored: one row a page, with the URI of its thumbnail file.
 */
public class SilkSuggestsContentStore extends SQLiteContentStore {

    /** The URI path for suggested page records, also the table's name. */
    public final static String URI_PATH_SILK_SUGGESTS = "silk_suggests_pages";

    /** The URI path of the thumbnail images of the suggested pages. */
    public final static String URI_PATH_SILK_SUGGESTS_THUMBNAIL = URI_PATH_SILK_SUGGESTS + "/thumbnail";

    public SilkSuggestsContentStore(SQLiteOpenHelper dbs) {
        super(dbs, URI_PATH_SILK_SUGGESTS);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                        + "_id INTEGER PRIMARY KEY"
                        + ",name TEXT" // name associated with this page
                        + ",url TEXT" // url of the suggested page
                        + ",thumbnail TEXT" // location of the thumbnail for this url
                        + ",userFeedback INTEGER default " + TrendingPagesContentStore.UserFeedback.NONE
                        + ");");
    }

    /**
     * The provider drops this table when it upgrades a database from before version 31, after
     * the stores' own upgrade, so the table is made on opening where it is missing.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        onCreate(db);
    }
}
