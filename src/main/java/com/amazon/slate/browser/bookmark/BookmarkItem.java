/*
 * Holds one bookmark or folder as plain public fields. Builds them from a provider cursor, reading
 * each column by name, so a column the cursor lacks gives null instead of an error.
 */
package com.amazon.slate.browser.bookmark;

import android.database.Cursor;

import com.amazon.cloud9.bifrost.providers.Contract$Bookmarks;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;

/** One bookmark or folder: its id, parent, title, URL, position and time. */
public class BookmarkItem {
    public BookmarkId mId;
    public BookmarkId mParentId;
    public String mTitle;
    public String mUrl;
    public boolean mIsFolder;
    /**
     * Items are editable unless a source says otherwise; cursor items always set this to false.
     */
    public boolean mIsEditable = true;
    public long mTimeStamp;
    public int mPosition;

    /**
     * The cloud bookmarks of a bookmark provider cursor (its Contract$Bookmarks columns); the
     * clients and folders among them are folders. Cloud bookmarks are read-only.
     */
    public static ArrayList<BookmarkItem> fromCursorToList(Cursor cursor) {
        ArrayList<BookmarkItem> items = new ArrayList<>();
        // A null cursor gives an empty list, not null.
        if (cursor == null) return items;
        while (cursor.moveToNext()) {
            BookmarkItem item = new BookmarkItem();
            // A null or empty id column becomes a null id, and the same holds for the parent.
            item.mId = BookmarkId.getFromString(string(cursor, "id"));
            item.mParentId = BookmarkId.getFromString(string(cursor, Contract$Bookmarks.PARENT_ID));
            item.mTitle = string(cursor, Contract$Bookmarks.COL_DESCRIPTION);
            item.mUrl = string(cursor, Contract$Bookmarks.COL_URI);
            String type = string(cursor, Contract$Bookmarks.COL_ITEM_TYPE);
            // Any other type, including a missing one, is treated as a bookmark.
            item.mIsFolder = "folder".equals(type) || "client".equals(type);
            String index = string(cursor, Contract$Bookmarks.COL_INDEX);
            // A missing index puts the item at position 0.
            item.mPosition = index == null ? 0 : Integer.parseInt(index);
            try {
                String created = string(cursor, Contract$Bookmarks.COL_CREATE_TIME);
                // The time must be text that Instant.parse reads; a missing value gives 0
                // milliseconds.
                item.mTimeStamp = created == null ? 0 : Instant.parse(created).toEpochMilli();
            } catch (DateTimeParseException e) {
                // Text that cannot be parsed also gives 0, so one bad row does not stop the rest
                // of the list.
                item.mTimeStamp = 0;
            }
            item.mIsEditable = false;
            items.add(item);
        }
        return items;
    }

    private static String string(Cursor cursor, String column) {
        // getColumnIndex returns -1 for a column the cursor lacks, and this turns that into null.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
