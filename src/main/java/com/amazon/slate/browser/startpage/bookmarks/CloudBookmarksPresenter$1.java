// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

public class CloudBookmarksPresenter$1 implements com.amazon.slate.browser.startpage.bookmarks.BookmarkModelFacade$FolderCallback {
    public CloudBookmarksPresenter$1() {}
    public CloudBookmarksPresenter$1(com.amazon.slate.browser.startpage.bookmarks.CloudBookmarksPresenter a0) {}
    @Override
    public void onFolderNotFound() {}
    @Override
    public void onFolderLoaded(com.amazon.slate.browser.bookmark.BookmarkItem a0, java.util.List a1) {}
}
