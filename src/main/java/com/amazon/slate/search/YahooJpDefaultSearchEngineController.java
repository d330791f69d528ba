package com.amazon.slate.search;

public class YahooJpDefaultSearchEngineController {
    public static java.util.HashSet YAHOO_JP_DEFAULT_SEARCH_ENGINE_EXPERIMENT_ALLOWLIST;
    public java.lang.Object mDeviceMetadataClientFetcher;
    public java.lang.Object mBackgroundExecutor;
    public com.amazon.slate.search.YahooJpDefaultSearchEngineTabObserver mEventListener;
    public com.amazon.slate.map.SlateMapClient mSlateMapClient;
    public YahooJpDefaultSearchEngineController() {}
    public YahooJpDefaultSearchEngineController(com.amazon.components.key_value_store.KeyValueStoreManager a0, com.amazon.slate.search.DeviceMetadataClientFetcher a1, com.amazon.slate.map.SlateMapClient a2, com.amazon.slate.metrics.MetricReporter a3, java.util.concurrent.ExecutorService a4) {this.mSlateMapClient = a2;}
}
