package com.amazon.slate.browser.startpage.bookmarks;

public class ViewHolder {
    public ViewHolder() {}
    public int getItemViewType() {return 0;}
    public java.lang.Object itemView;
    public ViewHolder(android.view.View a0) {}
    public void cleanUp() {}
}
