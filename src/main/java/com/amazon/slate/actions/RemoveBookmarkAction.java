package com.amazon.slate.actions;

public class RemoveBookmarkAction {
    public RemoveBookmarkAction() {}
    public RemoveBookmarkAction(com.amazon.slate.browser.bookmark.BookmarkId a0) {}
    public void run() {}
}
