package com.amazon.slate.search;

public class YahooJpDefaultSearchEngineController {
    public static java.lang.Object YAHOO_JP_DEFAULT_SEARCH_ENGINE_EXPERIMENT_ALLOWLIST;
    public java.lang.Object mDeviceMetadataClientFetcher;
    public java.lang.Object mBackgroundExecutor;
    public com.amazon.slate.search.YahooJpDefaultSearchEngineTabObserver mEventListener;
    public java.lang.Object mSlateMapClient;
}
