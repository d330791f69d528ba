package com.amazon.slate.browser.bookmark;

public class ChromiumBookmarkModelAdapter {
    public boolean isLoaded() {return false;}
    public com.amazon.slate.browser.bookmark.BookmarkId getTabBookmarkId(org.chromium.chrome.browser.tab.Tab a0) {return null;}
    public boolean doesBookmarkExist(com.amazon.slate.browser.bookmark.BookmarkId a0) {return false;}
    public void load(java.lang.Object a0) {}
    public void destroy() {}
    public com.amazon.slate.browser.bookmark.BookmarkId getDefaultFolderId() {return null;}
    public void addFolder(com.amazon.slate.browser.bookmark.BookmarkId a0, java.lang.String a1) {}
    public java.util.ArrayList getBookmarksForFolder(com.amazon.slate.browser.bookmark.BookmarkId a0) {return null;}
    public com.amazon.slate.browser.bookmark.BookmarkItem getBookmarkById(com.amazon.slate.browser.bookmark.BookmarkId a0) {return null;}
    public void deleteBookmark(com.amazon.slate.browser.bookmark.BookmarkId a0) {}
    public org.chromium.chrome.browser.bookmarks.BookmarkModel mChromiumBookmarkModel;
    public java.lang.Object mChangeObservers;
}
