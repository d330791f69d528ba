package com.amazon.components.ad_provider;

import com.amazon.slate.SlateActivity;

/**
 * The browser's one ad provider, made by the activity's deferred start-up unless the "AdProvider"
 * experiment is off: it holds the ad responses cached per slot and the prefetches still pending.
 */
public class AdProvider {
    public static AdProvider sInstance;

    public final AdResponseCache mAdResponseCache = new AdResponseCache();
    public final PendingPrefetchPool mPendingPrefetchPool = new PendingPrefetchPool();

    public AdProvider(SlateActivity activity) {}

    public static boolean isInitialized() {
        return sInstance != null;
    }
}
