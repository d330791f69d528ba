/*
 * Opens the bookmark database through SQLiteOpenHelper and builds its tables. On first creation it
 * runs both create statements. On any version change, up or down, it drops both tables and
 * recreates them empty, so stored bookmarks do not survive a version change. Each step runs once
 * per entry in StoreProvider.lifeCycleDelegates, which holds one entry.
 */
package com.amazon.cloud9.bifrost.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StoreProvider$MidgardDBHelper extends SQLiteOpenHelper {

    /**
     * The arguments go straight to SQLiteOpenHelper, which compares this version with the stored
     * one to pick onCreate, onUpgrade or onDowngrade.
     */
    public StoreProvider$MidgardDBHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each registered delegate creates the bookmark tables
        for (Object lifeCycleDelegate : StoreProvider.lifeCycleDelegates) {
            db.execSQL(SQLiteBookmarkStore$LifeCycleDelegate.CREATE_BOOKMARKS_TABLE);
            db.execSQL(SQLiteBookmarkStore$LifeCycleDelegate.CREATE_STAGED_BOOKMARKS_TABLE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing bookmark tables are dropped and recreated
        for (Object lifeCycleDelegate : StoreProvider.lifeCycleDelegates) {
            // IF EXISTS keeps a missing table from failing the upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + SQLiteBookmarkStore$SCHEMA.TABLE_BOOKMARKS);
            db.execSQL("DROP TABLE IF EXISTS " + SQLiteBookmarkStore$SCHEMA.TABLE_STAGED_BOOKMARKS);
            // Recreation must follow the drops, because CREATE TABLE fails while a table of that
            // name still exists.
            db.execSQL(SQLiteBookmarkStore$LifeCycleDelegate.CREATE_BOOKMARKS_TABLE);
            db.execSQL(SQLiteBookmarkStore$LifeCycleDelegate.CREATE_STAGED_BOOKMARKS_TABLE);
        }
    }

    /**
     * Overriding replaces SQLiteOpenHelper's default, which throws on a downgrade; here the tables
     * are reset instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing bookmark tables are dropped and recreated
        for (Object lifeCycleDelegate : StoreProvider.lifeCycleDelegates) {
            db.execSQL("DROP TABLE IF EXISTS " + SQLiteBookmarkStore$SCHEMA.TABLE_BOOKMARKS);
            db.execSQL("DROP TABLE IF EXISTS " + SQLiteBookmarkStore$SCHEMA.TABLE_STAGED_BOOKMARKS);
            db.execSQL(SQLiteBookmarkStore$LifeCycleDelegate.CREATE_BOOKMARKS_TABLE);
            db.execSQL(SQLiteBookmarkStore$LifeCycleDelegate.CREATE_STAGED_BOOKMARKS_TABLE);
        }
    }

}
