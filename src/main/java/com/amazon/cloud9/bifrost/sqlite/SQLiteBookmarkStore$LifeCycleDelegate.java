/*
 * Holds the CREATE TABLE statements for the bookmarks table and the staged-bookmarks table, built
 * from the schema's names. The database helper runs both when the database is first created, and
 * again after dropping both tables on an upgrade or downgrade.
 */
package com.amazon.cloud9.bifrost.sqlite;

@SuppressWarnings({"UnusedDeclaration"})
public final class SQLiteBookmarkStore$LifeCycleDelegate {

    // Columns follow the order of SCHEMA.ALL_COLUMNS. The id is a TEXT primary key, so no two rows
    // can share an id, and bookmark_index is the only INTEGER column.
    static final String CREATE_BOOKMARKS_TABLE =
            "CREATE TABLE " + SQLiteBookmarkStore$SCHEMA.TABLE_BOOKMARKS + " (" +
                    SQLiteBookmarkStore$SCHEMA.COL_ID + " TEXT PRIMARY KEY," +
                    SQLiteBookmarkStore$SCHEMA.PARENT_ID + " TEXT," +
                    SQLiteBookmarkStore$SCHEMA.COL_URL + " TEXT," +
                    SQLiteBookmarkStore$SCHEMA.COL_DESCRIPTION + " TEXT," +
                    SQLiteBookmarkStore$SCHEMA.COL_ITEM_TYPE + " TEXT," +
                    SQLiteBookmarkStore$SCHEMA.COL_INDEX + " INTEGER," +
                    SQLiteBookmarkStore$SCHEMA.COL_CREATE_TIME + " TEXT," +
                    SQLiteBookmarkStore$SCHEMA.COL_METADATA + " TEXT" +
                    ")";

    // The staged table keeps only an id and a parent id for each entry.
    static final String CREATE_STAGED_BOOKMARKS_TABLE =
            "CREATE TABLE " + SQLiteBookmarkStore$SCHEMA.TABLE_STAGED_BOOKMARKS + " (" +
                    SQLiteBookmarkStore$SCHEMA.COL_ID + " TEXT PRIMARY KEY," +
                    SQLiteBookmarkStore$SCHEMA.PARENT_ID + " TEXT" +
                    ")";

}
