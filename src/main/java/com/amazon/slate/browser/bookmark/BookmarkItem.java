package com.amazon.slate.browser.bookmark;

import android.database.Cursor;

import java.util.ArrayList;

/** One bookmark or folder: its id, parent, title, URL, position and time. */
public class BookmarkItem {
    public BookmarkId mId;
    public BookmarkId mParentId;
    public String mTitle;
    public String mUrl;
    public boolean mIsFolder;
    public boolean mIsEditable;
    public long mTimeStamp;
    public int mPosition;

    /**
     * The bookmarks of a provider cursor with the columns _id, parent, title, url, folder, created
     * and position (missing columns are left unset).
     */
    public static ArrayList<BookmarkItem> fromCursorToList(Cursor cursor) {
        ArrayList<BookmarkItem> items = new ArrayList<>();
        if (cursor == null) return items;
        while (cursor.moveToNext()) {
            BookmarkItem item = new BookmarkItem();
            item.mId = BookmarkId.getFromString(string(cursor, "_id"));
            item.mParentId = BookmarkId.getFromString(string(cursor, "parent"));
            item.mTitle = string(cursor, "title");
            item.mUrl = string(cursor, "url");
            String folder = string(cursor, "folder");
            item.mIsFolder = "1".equals(folder);
            String created = string(cursor, "created");
            item.mTimeStamp = created == null ? 0 : Long.parseLong(created);
            String position = string(cursor, "position");
            item.mPosition = position == null ? 0 : Integer.parseInt(position);
            item.mIsEditable = true;
            items.add(item);
        }
        return items;
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
