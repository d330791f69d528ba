/*
 * Maps the webkit-level cache operations onto a native CacheManager. Clear, load and store are
 * forwarded, while the three size-tuning setters are not supported and only log an error. Load and
 * store results arrive later through native callbacks and are relayed to the caller's listener
 * with their result code unchanged.
 */
package com.amazon.android.webkit.embedded;

import android.content.Context;
import android.util.Log;

import com.amazon.android.chromium.content_extension.CacheManager;
import com.amazon.android.webkit.AmazonCacheListener;
import com.amazon.android.webkit.AmazonCacheManager;

public class EmbeddedCacheManager extends AmazonCacheManager {

    private final CacheManager cacheManagerDelegate;

    public EmbeddedCacheManager() {
        cacheManagerDelegate = new CacheManager();
    }

    @Override
    public void setCacheThreshold(long cacheThreshold) {
        // Nothing is thrown and the threshold is ignored. The exception object is only passed to
        // Log.e, so the log entry carries a stack trace of the caller.
        Log.e(EmbeddedCacheManager.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void setCacheMaxSize(long cacheMaxTotalSize) {
        Log.e(EmbeddedCacheManager.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void setWebCoreCache(int mWebCoreMaxCacheSize) {
        Log.e(EmbeddedCacheManager.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void clearCache(Context context, boolean includeDiskFiles) {
        // The Context argument is not used; only the disk-files flag reaches the native cache.
        cacheManagerDelegate.clearCache(includeDiskFiles);
    }

    @Override
    public void loadCache(final AmazonCacheListener.LoadCacheListener listener) {
        cacheManagerDelegate.loadCache(new CacheManager.LoadCacheCallback() {
            @Override
            public void onLoadCacheFinished(int resultCode) {
                // A null listener is accepted: the load still runs and its result code is dropped,
                // and storeCache below follows the same rule.
                if (listener != null) {
                    listener.onLoadCacheCompleted(resultCode);
                }
            }
        });
    }

    @Override
    public void storeCache(final AmazonCacheListener.StoreCacheListener listener) {
        cacheManagerDelegate.storeCache(new CacheManager.StoreCacheCallback() {
            @Override
            public void onStoreCacheFinished(int resultCode) {
                if (listener != null) {
                    listener.onStoreCacheCompleted(resultCode);
                }
            }
        });
    }
}
