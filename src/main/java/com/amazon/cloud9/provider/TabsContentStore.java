/*
 * Stores open tabs in the tabs table and keeps their position column a dense 0..n-1 sequence.
 * Inserts shift later tabs up and deletes close the gaps they leave, each inside a transaction on
 * the writable database. On every open, and on upgrades from before version 9, tabs beyond the
 * application's open-tab limit are deleted and the positions are renumbered. onUpgrade adds the
 * columns introduced by later schema versions.
 */
package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.amazon.cloud9.BrowserApplication;

/**
 * A store for the open tabs and their positions.
 */
public class TabsContentStore extends SQLiteContentStore {

    private final Context context;
    /**
     * Supplies the open-tab limit used when trimming tabs.
     */
    private final BrowserApplication browserApplication;

    public TabsContentStore(Context ctx,
            SQLiteOpenHelper dbs) {
        super(dbs, "tabs");
        this.context = ctx;
        this.browserApplication = BrowserApplication.fromAndroidContext(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tabs ("
                + "_id INTEGER PRIMARY KEY"
                + ",app_id TEXT"
                + ",url TEXT"
                + ",position INTEGER"
                + ",selected INTEGER"
                + ",history_index INTEGER"
                + ",is_home INTEGER"
                + ",is_private INTEGER"
                + ",title TEXT"
                + ");");
    }

    @Override
    public long insert(Uri uri, ContentValues values) {
        long out;
        dbs.getWritableDatabase().beginTransaction();
        try {
            // Makes room at the requested position: with tabs at 0, 1 and 2, inserting at 1 moves
            // the old 1 and 2 to 2 and 3. Without a position value nothing shifts.
            if (values.containsKey("position")) {
                // update positions
                int insertPosition = values.getAsInteger("position");
                dbs.getWritableDatabase().execSQL("UPDATE tabs SET position = position + 1"
                        + " WHERE position >= ?", new Object[] { insertPosition });
            }
            out = super.insert(uri, values);
            dbs.getWritableDatabase().setTransactionSuccessful();
            return out;
        } finally {
            dbs.getWritableDatabase().endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reads the positions of the rows about to be deleted, largest first, before the delete
        // removes them.
        Cursor cursor = this.query(uri, new String[] { "position" }, selection, selectionArgs, "position DESC", 0);
        int[] deletedPositions;
        try {
            deletedPositions = new int[cursor.getCount()];
            int idx = 0;
            while(cursor.moveToNext()) {
                deletedPositions[idx] = cursor.getInt(0);
                ++idx;
            }
        } finally {
            cursor.close();
        }
        dbs.getWritableDatabase().beginTransaction();
        int out = super.delete(uri, selection, selectionArgs);
        try {
            // Update the positions. Since we process
            // the positions in descending order, there
            // should be no conflict
            for (int deletedPosition : deletedPositions) {
                // Descending order matters. Deleting positions 1 and 3 from 0..4 leaves 0, 2 and
                // 4. Closing 3 first gives 0, 2, 3, and closing 1 then gives 0, 1, 2, whereas
                // ascending order would leave 0, 1, 3.
                dbs.getWritableDatabase().execSQL("UPDATE tabs SET position = position - 1"
                                + " WHERE position > ?", new Object[] { deletedPosition });
            }
            dbs.getWritableDatabase().setTransactionSuccessful();
            return out;
        } finally {
            dbs.getWritableDatabase().endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step is gated on the old version only, so an upgrade across several versions
        // applies every missing step in order.
        if (oldVersion < 5) {
            addColumnUnlessExists(db, "history_index", "INTEGER DEFAULT NULL");
        }
        if (oldVersion < 9) {
            // Ghost Tabs - select max tabs, and be sure tab positions are sorted properly
            removeGhostTabs(db);
        }
        if (oldVersion < 17) {
            // Add is_home field
            addColumnUnlessExists(db, "is_home", "INTEGER DEFAULT NULL");
        }
        if (oldVersion < 20) {
            addColumnUnlessExists(db, "is_private", "INTEGER DEFAULT NULL");
        }
        if (oldVersion < 25) {
            addColumnUnlessExists(db, "title", "TEXT DEFAULT NULL");
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        removeGhostTabs(db);
    }

    /**
     * Removes ghost tabs, any tabs above number allowed to store, and inconsistent tab position numbers
     *
     * @param db The database to modify
     */
    private void removeGhostTabs(SQLiteDatabase db) {
        // Trimming runs first so that renumbering covers only the tabs that remain.
        deleteOverMaxTabCountTabs(db);
        fixTabPositionNumbers(db);
    }

    /**
     * Delete over-max tabs
     */
    private void deleteOverMaxTabCountTabs(SQLiteDatabase db) {
        // Keeps the tabs with the lowest positions, as many as getOpenTabsLimit returns, and
        // deletes the rest.
        db.execSQL("DELETE FROM tabs WHERE _id NOT IN ("
                + "SELECT _id FROM tabs ORDER BY position LIMIT " + this.browserApplication.getOpenTabsLimit() + ")");
    }

    /**
     * Correct inconsistent tab position numbers
     */
    private void fixTabPositionNumbers(SQLiteDatabase db) {
        int pos = 0;
        Cursor cursor = null;

        db.beginTransaction();
        try {
            cursor = db.query(
                this.table,
                new String[] { "_id" },
                null,
                null,
                null,
                null,
                "position");

            // Renumbers tabs in position order starting from 0, so positions 0, 2 and 5 become 0,
            // 1 and 2.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                db.execSQL("UPDATE tabs SET position = ? WHERE _id = ?", new Object[] { pos, id });
                pos++;
            }
            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }
}
