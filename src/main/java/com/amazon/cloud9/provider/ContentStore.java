package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Storage handler for provider requests.
 */
public interface ContentStore {

    /**
     * Make changes necessary to a new database.
     * @param db Database handle
     */
    void onCreate(SQLiteDatabase db);
    /**
     * Get the MIME type of a list of items, as defined in
     * {@link ContentResolver#getType}.
     * @return the mime type
     */
    String getType();

    /**
     * Get the MIME type of a single item, as defined in {@link ContentResolver#getType}.
     * @return the mime type
     */
    String getItemType();

    /**
     * Make changes necessary to a database which is being updated.
     * @param db Database handle
     * @param oldVersion Previous database version
     * @param newVersion New database version
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Do post-opening material for a database.
     * @param db Database handle
     */
    void onOpen(SQLiteDatabase db);

    /**
     * Query items matching criteria, as defined in {@link ContentResolver#query}.
     * @param uri Query URI
     * @param projection Projection or null to return all available columns
     * @param selection SQL-type selection (not selection args)
     * @param selectionArgs Selection arguments
     * @param sortOrder Sort order (null for provider default)
     * @param limit Maximum number of items to return
     * @return a cursor of all matching rows
     */
    Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int limit);

    /**
     * Add an item, as defined in {@link ContentResolver#insert}.
     * @param url URI for new item
     * @param initialValues Initial values or null to add default row
     * @return the ID of the new row
     */
    long insert(Uri url, ContentValues initialValues);

    /**
     * Update an item, as defined in {@link ContentResolver#update}.
     * @param url URI to update
     * @param values Values to replace items matching criteria
     * @param where SQL-style where clause
     * @param whereArgs Where clause arguments
     * @return the number of rows updated
     */
    int update(Uri url, ContentValues values, String where, String[] whereArgs);

    /**
     * Delete items, as defined in {@link ContentResolver#delete}.
     * @param url URI to delete
     * @param where SQL-style where clause
     * @param whereArgs Where clause arguments, if any
     * @return the number of items deleted
     */
    int delete(Uri url, String where, String[] whereArgs);
}
