// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.actions;

public class RemoveBookmarkAction {
    public RemoveBookmarkAction() {}
    public RemoveBookmarkAction(com.amazon.slate.browser.bookmark.BookmarkId a0) {}
    public void run() {}
}
