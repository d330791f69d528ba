/*
 * Wraps the writable bookmark database and converts between BookmarkItem objects and table rows.
 * asContentValues maps each field of an item onto its column for writes. fromTopOfCursor rebuilds
 * an item from the cursor's current row, finding each column by name so the query's column order
 * does not matter.
 */
package com.amazon.cloud9.bifrost.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.cloud9.bifrost.bookmarks.BookmarkItem;

public final class SQLiteBookmarkStore {

    /**
     * getWritableDatabase runs the helper's onCreate, onUpgrade or onDowngrade first when needed,
     * so the tables exist once this returns. The database is opened on the calling thread.
     */
    public SQLiteBookmarkStore(StoreProvider$MidgardDBHelper helper) {
        db = helper.getWritableDatabase();
    }

    /**
     * All eight columns are written, id included, so the values describe a complete row; a null
     * field becomes SQL NULL.
     */
    public static ContentValues asContentValues(BookmarkItem item) {
        ContentValues cv = new ContentValues();
        cv.put(SQLiteBookmarkStore$SCHEMA.COL_ID, item.id);
        cv.put(SQLiteBookmarkStore$SCHEMA.PARENT_ID, item.parentId);
        cv.put(SQLiteBookmarkStore$SCHEMA.COL_URL, item.url);
        cv.put(SQLiteBookmarkStore$SCHEMA.COL_DESCRIPTION, item.description);
        cv.put(SQLiteBookmarkStore$SCHEMA.COL_ITEM_TYPE, item.itemType);
        cv.put(SQLiteBookmarkStore$SCHEMA.COL_INDEX, item.index);
        cv.put(SQLiteBookmarkStore$SCHEMA.COL_CREATE_TIME, item.createTime);
        cv.put(SQLiteBookmarkStore$SCHEMA.COL_METADATA, item.metadata);
        return cv;
    }

    /**
     * Reads the row the cursor points at now, so the caller must first move it onto a valid row;
     * the cursor is not advanced.
     */
    public static BookmarkItem fromTopOfCursor(Cursor cursor) {

        BookmarkItem item;
        // If any column is absent from the cursor, or a getter fails, the exception is swallowed
        // and null is returned, so callers must check the result for null.
        try {
            int index = cursor.getColumnIndexOrThrow(SQLiteBookmarkStore$SCHEMA.COL_INDEX);
            int id = cursor.getColumnIndexOrThrow(SQLiteBookmarkStore$SCHEMA.COL_ID);
            int createTime = cursor.getColumnIndexOrThrow(SQLiteBookmarkStore$SCHEMA.COL_CREATE_TIME);
            int parentId = cursor.getColumnIndexOrThrow(SQLiteBookmarkStore$SCHEMA.PARENT_ID);
            int description = cursor.getColumnIndexOrThrow(SQLiteBookmarkStore$SCHEMA.COL_DESCRIPTION);
            int type = cursor.getColumnIndexOrThrow(SQLiteBookmarkStore$SCHEMA.COL_ITEM_TYPE);
            int url = cursor.getColumnIndexOrThrow(SQLiteBookmarkStore$SCHEMA.COL_URL);
            int metadata = cursor.getColumnIndexOrThrow(SQLiteBookmarkStore$SCHEMA.COL_METADATA);

            item = new BookmarkItem(cursor.getString(id), //ID
                                    cursor.getString(parentId), // PARENT
                                    cursor.getString(url), // URL
                                    cursor.getString(description), // DESCRIPTION
                                    cursor.getString(type), // TYPE
                                    cursor.getInt(index), // INDEX
                                    cursor.getString(createTime), // CREATE TIME
                                    cursor.getString(metadata));

        } catch (Exception e) {
            item = null;

        }

        return item;
    }

    /**
     * Opened once in the constructor; callers run their statements on it directly.
     */
    public final SQLiteDatabase db;
}
