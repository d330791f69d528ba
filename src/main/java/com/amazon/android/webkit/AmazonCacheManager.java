package com.amazon.android.webkit;

import android.content.Context;

/**
 * Cache control: size limits, the WebCore cache mode, the streaming threshold, clearing, and
 * asynchronous store and load. Store and load report completion through the AmazonCacheListener
 * interfaces instead of returning a result.
 */
@SuppressWarnings("unused")
public abstract class AmazonCacheManager {
    /**
     * Sets the maximum size of the cache.
     * If you schedule to clear the cache before resizing the cache size, the actual size will not change.
     * But if you schedule to clear the cache after resizing, the cache size accuracy is not guaranteed.
     */
    public abstract void setCacheMaxSize(long size);

    /**
     * Sets upstream WebCore cache mode to one of {@link WebSettings#LOAD_DEFAULT LOAD_DEFAULT},
     * {@link WebSettings#LOAD_CACHE_ELSE_NETWORK LOAD_CACHE_ELSE_NETWORK},
     * {@link WebSettings#LOAD_NO_CACHE LOAD_NO_CACHE},
     * {@link WebSettings#LOAD_CACHE_ONLY LOAD_CACHE_ONLY},
     * {@link WebSettings#LOAD_NO_STORE LOAD_NO_STORE}.
     */
    public abstract void setWebCoreCache(int cacheMode);

    /**
     * Sets the cache used to determine whether assets should be streamed to storage or can be safely buffered in memory (for performance).
     */
    public abstract void setCacheThreshold(long size);

    /**
     * Clear the in-memory cache and reset the cache file associated to it.
     * This should not be called in an async call.
     * @param includeDiskCache Include HTTP cache and persistent cookies.
     */
    public abstract void clearCache(Context context, boolean includeDiskCache);

    /**
     * {@hide}
     * @hide
     * Asynchronously store cache
     * @param listener {@link AmazonCacheListener.StoreCacheListener} used to notify of operation result.
     */
    public void storeCache(AmazonCacheListener.StoreCacheListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Asynchronously load cache
     * @param listener {@link AmazonCacheListener.LoadCacheListener} used to notify of operation result.
     */
    public void loadCache(AmazonCacheListener.LoadCacheListener listener) {
        throw new UnsupportedOperationException();
    }
}
