package com.amazon.cloud9.proxy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.cloud9.NetworkInfoCache;

/**
 * Domains database.
 */
public class OnCloudDomainsDB extends SQLiteOpenHelper {
    /** Version. */
    private static final int DB_VERSION = 1;

    /** Table name. */
    public static final String TABLE_NAME = "on_cloud_domains";
    
    /** Key column name. */
    public static final String KEY_COL_NAME = "_id";
    
    /** Domain column name. */
    public static final String DOMAIN_COL_NAME = "domain";
    
    /** Database name prefix. */
    private static final String DB_NAME_PREFIX = "on_cloud_domains.db";
    
    /**
     * Main constructor.
     * 
     * @param context context.
     * @param networkType type of network to be used.
     * @param dpEtag etag used in the database name.
     */
    public OnCloudDomainsDB(final Context context, final NetworkInfoCache.NetworkType networkType, final String dpEtag) {
        // The network type name and etag are part of the file name, so each combination gets its
        // own database, and changing either opens a different file.
        super(context, DB_NAME_PREFIX + "_" + networkType.name() + "_" + dpEtag, null, DB_VERSION);
    }
    
    @Override
    public void onCreate(final SQLiteDatabase database) {
        // Declared INTEGER PRIMARY KEY, the _id column serves as SQLite's row id.
        database.execSQL("CREATE TABLE " + TABLE_NAME + " (" + 
                         KEY_COL_NAME + " INTEGER PRIMARY KEY," + 
                         DOMAIN_COL_NAME + " TEXT);");
        database.execSQL("CREATE INDEX " + TABLE_NAME + "_" + DOMAIN_COL_NAME + 
                         " ON " + TABLE_NAME + " (" + DOMAIN_COL_NAME + ");");
    }

    /**
     * Only version 1 exists, so nothing migrates; raising DB_VERSION without code here leaves the
     * existing schema unchanged.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // NO-OP
    }

}
