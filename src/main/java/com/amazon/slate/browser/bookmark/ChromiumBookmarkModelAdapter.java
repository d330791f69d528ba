package com.amazon.slate.browser.bookmark;

public class ChromiumBookmarkModelAdapter extends com.amazon.slate.browser.bookmark.BookmarkModel {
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
    public org.chromium.base.ObserverList mChangeObservers;
    public ChromiumBookmarkModelAdapter() {}
    public ChromiumBookmarkModelAdapter(org.chromium.chrome.browser.bookmarks.BookmarkModel a0) {}
    @Override
    public void onDestroy() {}
    @Override
    public void getAllFolderIdsWithDepths(java.util.ArrayList a0, java.util.ArrayList a1) {}
    @Override
    public void moveBookmark(com.amazon.slate.browser.bookmark.BookmarkId a0, com.amazon.slate.browser.bookmark.BookmarkId a1, int a2) {}
    @Override
    public BookmarkId addBookmark(com.amazon.slate.browser.bookmark.BookmarkId a0, java.lang.String a1, java.lang.String a2) {return null;}
    @Override
    public BookmarkId addFolder(com.amazon.slate.browser.bookmark.BookmarkId a0, java.lang.String a1) {return null;}
    @Override
    public ArrayList getChildIds(BookmarkId a0, boolean a1, boolean a2) {return null;}
    @Override
    public List searchBookmarks(int a0, @NonNull String a1) {return null;}
    @Override
    public int getChildCount(BookmarkId a0) {return 0;}
    @Override
    public void setBookmarkTitle(@NonNull BookmarkId a0, @NonNull String a1) {}
}
