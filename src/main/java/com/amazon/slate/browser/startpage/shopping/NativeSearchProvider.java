package com.amazon.slate.browser.startpage.shopping;

public class NativeSearchProvider {
    public void searchProducts(java.lang.String a0, boolean a1) {}
    public java.util.ArrayList<com.amazon.slate.contentservices.SearchRequestHandler$ResponseItem> mItems;
    public java.lang.String mRedirectUrl;
    public com.amazon.slate.browser.startpage.shopping.SearchPresenter mObserver;
    public java.lang.Object mQuery;
    public java.lang.Object mSearchHandler;
    public boolean mSearchInProgress;
}
