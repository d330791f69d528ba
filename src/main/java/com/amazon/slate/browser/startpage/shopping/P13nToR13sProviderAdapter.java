// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.shopping;

public class P13nToR13sProviderAdapter implements com.amazon.slate.browser.startpage.recycler.ContentProvider {
    public P13nToR13sProviderAdapter() {}
    public P13nToR13sProviderAdapter(com.amazon.slate.browser.startpage.shopping.ProductRecommendationsProvider a0) {}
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
