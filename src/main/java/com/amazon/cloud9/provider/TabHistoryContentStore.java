/*
 * Keeps per-tab navigation history in tab_history, keyed by tab and index, and keeps
 * tabs.history_index pointing at the entry inserted last. insert does the trimming, the capping
 * and the pointer update in one transaction on the writable database.
 */
package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class TabHistoryContentStore extends SQLiteContentStore {

    /**
     * Constructor
     * @param dbs the open database helper used to open the database
     */
    public TabHistoryContentStore(SQLiteOpenHelper dbs) {
        super(dbs, "tab_history");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per history entry of each tab.
        db.execSQL("CREATE TABLE IF NOT EXISTS tab_history ("
                + "tab_id INTEGER"
                + ", history_index INTEGER"
                + ", data BLOB"
                + ", PRIMARY KEY (tab_id, history_index)"
                + ")");
    }

    @Override
    public long insert(Uri uri, ContentValues values) {
        // Both keys must be present: getAsInteger yields null for a missing key, and unboxing that
        // null throws NullPointerException.
        int insertHistoryIndex = values.getAsInteger("history_index");
        int tabId = values.getAsInteger("tab_id");
        SQLiteDatabase db = this.dbs.getWritableDatabase();
        db.beginTransaction();
        try {
            // Inserting at index i drops index i and every later entry of that tab, which discards
            // the forward history.
            db.execSQL("DELETE FROM tab_history WHERE history_index >= ?"
                    + " AND tab_id = ?",
                    new Object[] { insertHistoryIndex, tabId });
            // Caps history at 100 entries. With indices 0 to 99 stored and index 100 inserted,
            // entry 0 is removed, entries 1 to 99 become 0 to 98, and the new entry goes in at 99.
            if (insertHistoryIndex >= 100) {
                assert(insertHistoryIndex == 100);
                /* Delete the bottom history item */
                db.execSQL("DELETE FROM tab_history WHERE history_index = 0"
                        + " AND tab_id = ?",
                        new Object[] { tabId });
                /* Shift the history indices down by 1,
                 * starting with 1
                 */
                db.execSQL("UPDATE tab_history SET history_index = history_index - 1"
                        + " WHERE tab_id = ?",
                        new Object[] { tabId });
                db.execSQL("UPDATE tabs SET history_index = history_index - 1"
                        + " WHERE _id = ?",
                        new Object[] { tabId });
                /* Our insertion index goes down by one */
                --insertHistoryIndex;
                // Copies the values so that the caller's ContentValues keeps its original index.
                values = new ContentValues(values);
                values.put("history_index", insertHistoryIndex);
            }
            long out = super.insert(uri, values);
            db.execSQL("UPDATE tabs SET history_index = ? WHERE _id = ?",
                    new Object[] { insertHistoryIndex, tabId });
            db.setTransactionSuccessful();
            return out;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS makes this call harmless when the table is already there.
        if (oldVersion < 5) {
            this.onCreate(db);
        }
    }
}
