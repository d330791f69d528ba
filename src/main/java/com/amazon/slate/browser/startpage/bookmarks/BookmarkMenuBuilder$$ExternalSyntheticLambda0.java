package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarkMenuBuilder$$ExternalSyntheticLambda0 implements android.widget.PopupMenu.OnMenuItemClickListener {
    public BookmarkMenuBuilder$$ExternalSyntheticLambda0() {}
    public BookmarkMenuBuilder$$ExternalSyntheticLambda0(com.amazon.slate.browser.startpage.bookmarks.BookmarkMenuBuilder a0, com.amazon.slate.browser.bookmark.BookmarkItem a1) {}
    @Override
    public boolean onMenuItemClick(android.view.MenuItem a0) {return false;}
}
