/*
 * Creates a statistics table whose name and key column are chosen by the caller, so the same class
 * can back one table keyed by domain and another keyed by URL. Queries and writes go straight
 * through the base store.
 */
package com.amazon.cloud9.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.cloud9.provider.BrowserProviderClient.PerfStatsColumns;

/**
 * On-cloud and off-cloud load statistics, one row per key (a domain or a URL).
 */
public class PerfStatsContentStore extends SQLiteContentStore {

    /**
     * The unique text column that identifies a row. It is spliced into the CREATE TABLE text as it
     * stands, so it must be a valid column name.
     */
    private final String keyColumn;

    public PerfStatsContentStore(SQLiteOpenHelper dbs, String table, String keyColumn) {
        super(dbs, table);
        this.keyColumn = keyColumn;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because the key column is UNIQUE, a second insert of the same key fails rather than
        // duplicating the row. The counts start at 0 and the stats at 0.0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                + PerfStatsColumns.ID + " INTEGER PRIMARY KEY"
                + "," + keyColumn + " TEXT UNIQUE"
                + "," + PerfStatsColumns.VISITED_ON + " INTEGER"
                + "," + PerfStatsColumns.TOTAL_COUNT + " INTEGER DEFAULT 0"
                + "," + PerfStatsColumns.ON_CLOUD_COUNT + " INTEGER DEFAULT 0"
                + "," + PerfStatsColumns.OFF_CLOUD_COUNT + " INTEGER DEFAULT 0"
                + "," + PerfStatsColumns.ON_CLOUD_STAT + " REAL DEFAULT 0"
                + "," + PerfStatsColumns.OFF_CLOUD_STAT + " REAL DEFAULT 0"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade only creates the table when it is missing; an existing table keeps its columns
        // as they are.
        onCreate(db);
    }
}
