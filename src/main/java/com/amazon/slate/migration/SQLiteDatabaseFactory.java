package com.amazon.slate.migration;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Factory to make it easier to test code dependencies on SQLiteDatabases
 */
public class SQLiteDatabaseFactory {
    /**
     * Open the database file in read only mode
     *
     * @param databaseFile the database file
     *
     * @return a readable SQLiteDatabase object
     */
    public SQLiteDatabase openReadOnlyDatabase(File databaseFile) {
        // A null cursor factory gives default cursors. Without a create flag, a missing file fails
        // to open instead of being created.
        return SQLiteDatabase.openDatabase(databaseFile.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Open the database file in read/write mode
     *
     * @param databaseFile the database file
     *
     * @return a readable and writable SQLiteDatabase object
     */
    public SQLiteDatabase openReadWriteDatabase(File databaseFile) {
        // This also opens only an existing file. Writes go to that file directly.
        return SQLiteDatabase.openDatabase(databaseFile.getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

}
