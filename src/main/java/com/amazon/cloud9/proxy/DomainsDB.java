/*
 * SQLiteOpenHelper for one downloaded copy of a domains table. The database name combines the
 * table name, network type name and etag, so each etag gets its own file and a new download never
 * overwrites the one in use. onCreate builds an integer-keyed table with a text domain column and
 * an index on that column.
 */
package com.amazon.cloud9.proxy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.cloud9.NetworkInfoCache;

/**
 * simple db helper for the domains table.
 */
public class DomainsDB extends SQLiteOpenHelper {

    public static final String KEY_COL_NAME = "_id";
    public static final String DOMAIN_COL_NAME = "domain";

    private static final int DB_VERSION = 1;
    private final String tableName;

    public DomainsDB(final String tableName, final Context context, final NetworkInfoCache.NetworkType networkType,
        final String etag) {
        // For table "t", etag "abc" and network type name N, the name is "t.db_N_abc".
        super(context, tableName + ".db_" + networkType.name() + "_" + etag, null, DB_VERSION);
        this.tableName = tableName;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tableName + " (" + KEY_COL_NAME
                + " INTEGER PRIMARY KEY," + DOMAIN_COL_NAME + " TEXT);");
        db.execSQL("CREATE INDEX " + tableName + "_" + DOMAIN_COL_NAME + " ON " + tableName + " ("
                + DOMAIN_COL_NAME + ");");
    }

    /**
     * The version is fixed at 1, so this is never called.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {}

}
