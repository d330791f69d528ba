package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarksPageContent$$ExternalSyntheticLambda1 implements java.lang.Runnable {
    public void run() {}
    public BookmarksPageContent$$ExternalSyntheticLambda1() {}
    public BookmarksPageContent$$ExternalSyntheticLambda1(com.amazon.slate.browser.startpage.bookmarks.BookmarksPageContent a0) {}
}
