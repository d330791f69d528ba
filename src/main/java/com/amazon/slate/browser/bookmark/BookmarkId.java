package com.amazon.slate.browser.bookmark;

public class BookmarkId implements java.lang.Comparable {
    public static com.amazon.slate.browser.bookmark.BookmarkId getFromString(java.lang.Object a0) {return null;}
    public boolean isSyncableId() {return false;}
    public java.lang.String mUnderlyingIdentifier;
    public static com.amazon.slate.browser.bookmark.BookmarkId EXTENSIONS_ROOT_ID;
    @Override
    public int compareTo(java.lang.Object a0) {return 0;}
}
