package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A store backed by one table (or view) of the provider's database: queries, inserts, updates and
 * deletes go straight to it.
 */
public class SQLiteContentStore extends AbstractContentStore {

    protected final Logger log = LoggerFactory.getLogger(getClass());
    protected final SQLiteOpenHelper dbs;
    protected final String table;

    public SQLiteContentStore(SQLiteOpenHelper dbs, String table) {
        this.dbs = dbs;
        this.table = table;
    }

    @Override
    public String getType() {
        return "vnd.android.cursor.dir/vnd.com.amazon.cloud9." + table;
    }

    @Override
    public String getItemType() {
        return "vnd.android.cursor.item/vnd.com.amazon.cloud9." + table;
    }

    /**
     * A limit of 0 or less returns every matching row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            int limit) {
        return dbs.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder,
                limit > 0 ? String.valueOf(limit) : null);
    }

    @Override
    public long insert(Uri uri, ContentValues values) {
        return dbs.getWritableDatabase().insert(table, null, values != null ? values : new ContentValues());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbs.getWritableDatabase().update(table, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbs.getWritableDatabase().delete(table, selection, selectionArgs);
    }

    /**
     * Deletes every row of this store's table ("1" as the where clause makes SQLite count them).
     *
     * @return the number of rows deleted
     */
    public int deleteAll() {
        return dbs.getWritableDatabase().delete(table, "1", null);
    }

    /**
     * Adds a column to this store's table, unless a column of that name is already there.
     */
    protected void addColumnUnlessExists(SQLiteDatabase db, String column, String definition) {
        final Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + definition);
    }
}
