// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarkModelFacade$$ExternalSyntheticLambda1 implements java.lang.Runnable {
    public BookmarkModelFacade$$ExternalSyntheticLambda1() {}
    public BookmarkModelFacade$$ExternalSyntheticLambda1(com.amazon.slate.browser.startpage.bookmarks.BookmarkModelFacade a0, int a1, com.amazon.slate.browser.startpage.bookmarks.BookmarksPageContent$ReloadRunnable a2) {}
    @Override
    public void run() {}
}
