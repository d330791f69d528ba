package com.amazon.slate.browser.bing;

public class BingUrl {
    public static com.amazon.slate.browser.bing.BingUrl from(java.lang.Object a0) {return null;}
    public com.amazon.slate.browser.bing.BingUrl setPTagCode(java.lang.String a0) {return null;}
    public java.lang.String getUrlString() {return null;}
    public com.amazon.slate.browser.bing.BingUrl setFormCode(java.lang.String a0) {return null;}
    public com.amazon.slate.browser.bing.BingUrl setSuffixIfNeeded() {return null;}
    public android.net.Uri mUri;
    public static java.lang.Object BING_SEARCH_URI;
    public boolean isASearchResultsPage() {return false;}
    public boolean isMainSearchResultsPage() {return false;}
    public java.lang.String getSearchQuery() {return null;}
    public com.amazon.slate.browser.bing.BingUrl setPartnerCode() {return null;}
}
