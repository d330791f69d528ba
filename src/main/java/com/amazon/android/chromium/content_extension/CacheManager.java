package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

@JNINamespace("iron")
public class CacheManager {
    /**
     * Callback interface for loading cache.
     */
    public interface LoadCacheCallback {
        /**
         * Called when loading cache is completed.
         * @param status The status of the load cache operation.
         */
        void onLoadCacheFinished(int status);
    }

    /**
     * Callback interface for storing cache.
     */
    public interface StoreCacheCallback {
        /**
         * Called when storing cache is completed.
         * @param status The status of the store cache operation.
         */
        void onStoreCacheFinished(int status);
    }

    public void clearCache(boolean includeDiskFiles) {
        nativeClearCache(includeDiskFiles);
    }

    /**
     * The callback goes to native code and comes back through onStoreCacheFinished. A null
     * callback would throw a NullPointerException there.
     */
    public void storeCache(StoreCacheCallback callback) {
        nativeStoreCache(callback);
    }

    public void loadCache(LoadCacheCallback callback) {
        nativeLoadCache(callback);
    }

    /**
     * These are static trampolines that native code calls with the callback it was given. The
     * meaning of status is defined on the native side.
     */
    @CalledByNative
    private static void onStoreCacheFinished(StoreCacheCallback callback, int status) {
        callback.onStoreCacheFinished(status);
    }

    @CalledByNative
    private static void onLoadCacheFinished(LoadCacheCallback callback, int status) {
        callback.onLoadCacheFinished(status);
    }

    private native void nativeClearCache(boolean includeDiskFiles);

    private native void nativeStoreCache(StoreCacheCallback callback);

    private native void nativeLoadCache(LoadCacheCallback callback);
}
