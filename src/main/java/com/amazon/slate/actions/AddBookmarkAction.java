// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.actions;

public class AddBookmarkAction {
    public AddBookmarkAction() {}
    public AddBookmarkAction(java.lang.Object a0, java.lang.String a1, java.lang.String a2, com.amazon.slate.actions.SlateActionSource a3, com.amazon.slate.browser.bookmark.BookmarkId a4) {}
    public void run() {}
}
