package com.amazon.slate.browser.startpage.bookmarks;

public class ItemViewHolder$1 {
    public int getViewType() {return 0;}
    public ItemViewHolder$1() {}
    public ItemViewHolder$1(android.app.Activity a0, com.amazon.slate.browser.startpage.StartPageUtilsDelegate a1, int a2) {}
}
