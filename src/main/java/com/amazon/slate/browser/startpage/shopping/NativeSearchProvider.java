// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.shopping;

public class NativeSearchProvider {
    public void searchProducts(java.lang.String a0, boolean a1) {}
    public java.util.ArrayList<com.amazon.slate.contentservices.SearchRequestHandler$ResponseItem> mItems;
    public java.lang.String mRedirectUrl;
    public com.amazon.slate.browser.startpage.shopping.SearchPresenter mObserver;
    public java.lang.String mQuery;
    public com.amazon.slate.contentservices.SearchRequestHandler mSearchHandler;
    public boolean mSearchInProgress;
    public NativeSearchProvider() {}
    public NativeSearchProvider(com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder a0) {}
}
