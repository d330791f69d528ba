package com.amazon.slate.browser.startpage.bookmarks;

public class ItemViewHolder$1 {
    public int getViewType() {return 0;}
}
