package com.amazon.cloud9.provider;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Per-URL variant of PerfStatsContentStore. The table name equals the URI path, and "url" goes to
 * the base class as its column.
 */
public class UrlPerfStatsContentStore extends PerfStatsContentStore {

    /** The URI path for this store. */
    public final static String URI_PATH_URL_PERF_STATS = "url_perf_stats";

    /** The name of the table for this store. */
    public final static String TABLE_NAME = URI_PATH_URL_PERF_STATS;

    public UrlPerfStatsContentStore(SQLiteOpenHelper dbs) {
        super(dbs, TABLE_NAME, "url");
    }
}
