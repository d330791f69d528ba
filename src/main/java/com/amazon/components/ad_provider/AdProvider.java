// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.components.ad_provider;

public class AdProvider {
    public static boolean isInitialized() {return false;}
    public static com.amazon.components.ad_provider.AdProvider sInstance;
    public AdProvider() {}
    public AdProvider(com.amazon.slate.SlateActivity a0) {}
    public com.amazon.components.ad_provider.AdResponseCache mAdResponseCache;
    public com.amazon.components.ad_provider.PendingPrefetchPool mPendingPrefetchPool;
}
