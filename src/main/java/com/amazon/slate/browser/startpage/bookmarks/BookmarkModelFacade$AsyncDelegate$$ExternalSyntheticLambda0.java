// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarkModelFacade$AsyncDelegate$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public BookmarkModelFacade$AsyncDelegate$$ExternalSyntheticLambda0() {}
    public BookmarkModelFacade$AsyncDelegate$$ExternalSyntheticLambda0(com.amazon.slate.browser.startpage.bookmarks.BookmarkModelFacade$AsyncDelegate a0, java.lang.String a1, android.os.Handler a2, com.amazon.slate.browser.startpage.bookmarks.BookmarkModelFacade$$ExternalSyntheticLambda0 a3, int a4) {}
    @Override
    public void run() {}
}
