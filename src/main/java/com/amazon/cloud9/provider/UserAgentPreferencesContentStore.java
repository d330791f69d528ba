package com.amazon.cloud9.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores user agent (desktop/mobile) preferences
 */
class UserAgentPreferencesContentStore extends SQLiteContentStore {

    /** The URI for the user agent preference store. */
    public static final String URI_PATH_USER_AGENT_PREFERENCES = "user_agent_preferences";

    /** The name of the table for this store. */
    public static final String TABLE_NAME = URI_PATH_USER_AGENT_PREFERENCES;

    /**
     * Constructor
     * @param dbs the database to persist data to
     */
    public UserAgentPreferencesContentStore(SQLiteOpenHelper dbs) {
        super(dbs, TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ON CONFLICT REPLACE means an insert for an already-stored domain deletes the old row. It
        // then adds a new row with a fresh AUTOINCREMENT _id, so a domain's _id changes on each
        // update.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",domain TEXT NOT NULL" // the domain to which the UA setting is associated
                + ",user_agent TEXT NOT NULL" // the user agent preference to be used
                + ",UNIQUE (domain) ON CONFLICT REPLACE" // one preference at a time
                + ");");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_domains ON " + TABLE_NAME + " (domain);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The CREATE has no IF NOT EXISTS, so this version check is what keeps it from running
        // against an existing table.
        if (oldVersion < 28) {
            this.onCreate(db);
        }
    }
}
