/*
 * Names the two SQLite tables and the bookmarks-table columns shared by the create statements and
 * the store's row conversions. The column constants are package-private, so outside the sqlite
 * package only the table names and ALL_COLUMNS are visible.
 */
package com.amazon.cloud9.bifrost.sqlite;

import android.provider.BaseColumns;

@SuppressWarnings("UnusedDeclaration")
public abstract class SQLiteBookmarkStore$SCHEMA implements BaseColumns {

    public static final String TABLE_BOOKMARKS = "BIFROST_BOOKMARKS";
    public static final String TABLE_STAGED_BOOKMARKS = "STAGED_BOOKMARKS";

    /**
     * The literal "id" is used here, not BaseColumns._ID, even though the class implements
     * BaseColumns.
     */
    static final String COL_ID = "id";

    /**
     * Same order as the columns in CREATE_BOOKMARKS_TABLE, and it holds every name fromTopOfCursor
     * looks up. As a query projection it yields rows that method can read.
     */
    public static final String[] ALL_COLUMNS = {
            SQLiteBookmarkStore$SCHEMA.COL_ID,
            SQLiteBookmarkStore$SCHEMA.PARENT_ID,
            SQLiteBookmarkStore$SCHEMA.COL_URL,
            SQLiteBookmarkStore$SCHEMA.COL_DESCRIPTION,
            SQLiteBookmarkStore$SCHEMA.COL_ITEM_TYPE,
            SQLiteBookmarkStore$SCHEMA.COL_INDEX,
            SQLiteBookmarkStore$SCHEMA.COL_CREATE_TIME,
            SQLiteBookmarkStore$SCHEMA.COL_METADATA
    };

    static final String COL_DESCRIPTION = "description";
    static final String COL_URL = "url";
    static final String COL_INDEX = "bookmark_index";
    static final String COL_CREATE_TIME = "createTime";
    static final String PARENT_ID = "parentId";
    static final String COL_ITEM_TYPE = "itemType";
    static final String COL_METADATA = "metadata";




}
