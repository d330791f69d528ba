/*
 * Supports only cache clearing, which goes to the native CacheManager. The three sizing setters
 * just log an error with an UnsupportedOperationException attached for its stack trace; they do
 * not throw and they change nothing.
 */
package com.amazon.cloud9.webkit.embedded;

import android.content.Context;
import android.util.Log;

import com.amazon.android.chromium.content_extension.CacheManager;
import com.amazon.cloud9.webkit.AmazonCacheManager;

public class EmbeddedCacheManager extends AmazonCacheManager {

    private final CacheManager cacheManagerDelegate = new CacheManager();

    @Override
    public void setCacheThreshold(long cacheThreshold) {
        Log.e(EmbeddedCacheManager.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    @Override
    public void setCacheMaxSize(long cacheMaxTotalSize) {
        Log.e(EmbeddedCacheManager.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    @Override
    public void setWebCoreCache(int webCoreMaxCacheSize) {
        Log.e(EmbeddedCacheManager.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    @Override
    public void clearCache(Context context, boolean includeDiskFiles){
        cacheManagerDelegate.clearCache(includeDiskFiles);
    }
}
