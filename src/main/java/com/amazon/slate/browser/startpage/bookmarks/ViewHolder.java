// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

public class ViewHolder {
    public ViewHolder() {}
    public int getItemViewType() {return 0;}
    public android.view.View itemView;
    public ViewHolder(android.view.View a0) {}
    public void cleanUp() {}
}
