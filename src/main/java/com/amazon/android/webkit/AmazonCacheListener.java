package com.amazon.android.webkit;

/**
 * {@hide}
 * @hide
 * Listener classes for cache management.
 */
@SuppressWarnings("unused")
public class AmazonCacheListener {
    /**
     * Listener that is used to notify when saving the cache has completed.
     */
    public interface StoreCacheListener {
        /**
         * Method called when the {@link AmazonCacheManager#storeCache(StoreCacheListener)} operation has completed.
         * @param result Result status of the operation.
         */
        void onStoreCacheCompleted(int result);
    };

    /**
     * Listener notified when an asynchronous cache load completes. The result status is passed to
     * onLoadCacheCompleted.
     */
    public interface LoadCacheListener {
        /**
         * Method called when the {@link AmazonCacheManager#loadCache(LoadCacheListener)} operation has completed.
         * @param result Result status of the operation.
         */
        void onLoadCacheCompleted(int result);
    }
}
