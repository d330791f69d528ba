package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarksPageContent$$ExternalSyntheticLambda2 {
    public java.lang.Object f$0;
    public BookmarksPageContent$$ExternalSyntheticLambda2() {}
    public BookmarksPageContent$$ExternalSyntheticLambda2(com.amazon.slate.browser.startpage.bookmarks.BookmarksPageContent a0) {}
}
