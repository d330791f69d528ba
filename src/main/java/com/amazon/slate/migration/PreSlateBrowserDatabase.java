package com.amazon.slate.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.chromium.base.PathUtils;

public class PreSlateBrowserDatabase {
    private static final String BROWSER_DATABASE_NAME = "browser.db";

    private final SQLiteDatabaseFactory mSQLiteDatabaseFactory;
    private final Context mContext;

    public PreSlateBrowserDatabase(Context context) {
        mSQLiteDatabaseFactory = new SQLiteDatabaseFactory();
        mContext = context;
    }

    /**
     * Check if the browser database exists on the device
     *
     * @return true if the browser database exists
     */
    public boolean exists() {
        // The path is the database file itself, inside the app's database directory.
        File databaseDirectory = new File(getDatabasesDirectory(), BROWSER_DATABASE_NAME);
        return databaseDirectory.exists();
    }

    /**
     * Open the browser database
     *
     * @return an open browser SQLiteDatabase
     */
    public SQLiteDatabase open() {
        File databaseDirectory = new File(getDatabasesDirectory(), BROWSER_DATABASE_NAME);
        // No existence check is made here. Call exists() first, since the read-only open does not
        // create a missing file.
        return mSQLiteDatabaseFactory.openReadOnlyDatabase(databaseDirectory);
    }

    private String getDatabasesDirectory() {
        return PathUtils.getDatabaseDirectory(mContext);
    }
}
