// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarkModelFacade$$ExternalSyntheticLambda0 {
    public BookmarkModelFacade$$ExternalSyntheticLambda0() {}
    public BookmarkModelFacade$$ExternalSyntheticLambda0(java.util.List a0, com.amazon.slate.browser.startpage.bookmarks.BookmarksPageContent$ContentHolder a1) {}
}
