package com.amazon.cloud9.provider;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * <h3>Description</h3> Creates the Content Store for saving the domain performance statistics i.e. data consumption
 * and total time.
 * </p>
 */
public class DomainPerfStatsContentStore extends PerfStatsContentStore {

    /**
     * URI path for domain_perf_stats table.
     */
    public static final String URI_PATH_DOMAIN_PERF_STATS = "domain_perf_stats";

    /**
     * Has the same text as URI_PATH_DOMAIN_PERF_STATS, but the two constants are separate values.
     */
    public static final String TABLE_NAME = "domain_perf_stats";

    /**
     * <p>
     * <h3>Description</h3> Creates a DomainStats content store.
     * </p>
     * 
     * @param dbs
     *            The database helper.
     */
    public DomainPerfStatsContentStore(final SQLiteOpenHelper dbs) {
        // "domain" is passed to PerfStatsContentStore together with the table name.
        super(dbs, DomainPerfStatsContentStore.TABLE_NAME, "domain");
    }

}
