package com.amazon.slate.browser.bookmark;

public class BookmarkItem {
    public static java.util.ArrayList<com.amazon.slate.browser.bookmark.BookmarkItem> fromCursorToList(android.database.Cursor a0) {return null;}
    public java.lang.String mUrl;
    public java.lang.String mTitle;
    public com.amazon.slate.browser.bookmark.BookmarkId mId;
    public boolean mIsFolder;
    public boolean mIsEditable;
    public long mTimeStamp;
    public int mPosition;
    public com.amazon.slate.browser.bookmark.BookmarkId mParentId;
}
