// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home;

public class MSNTrendingPaginationProvider implements com.amazon.slate.browser.startpage.recycler.ContentProvider {
    @Override
    public void destroy() {}
    @Override
    public void addObserver(com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer a0) {}
    @Override
    public Object getItemAt(int a0) {return null;}
    @Override
    public int getSize() {return 0;}
    @Override
    public String getTitle(android.content.Context a0) {return null;}
    @Override
    public void fetchMore() {}
    @Override
    public void fetchContent() {}
}
