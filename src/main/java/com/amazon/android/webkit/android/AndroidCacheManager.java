package com.amazon.android.webkit.android;

import android.content.Context;
import android.webkit.WebView;

import com.amazon.android.webkit.AmazonCacheListener;
import com.amazon.android.webkit.AmazonCacheManager;

/**
 * The cache of the platform's web views. The platform keeps, sizes and loads it itself, so the
 * sizes are left to it and loading and storing complete at once.
 */
public class AndroidCacheManager extends AmazonCacheManager {

    @Override
    public void setCacheMaxSize(long size) {
    }

    @Override
    public void setWebCoreCache(int cacheMode) {
    }

    @Override
    public void setCacheThreshold(long size) {
    }

    @Override
    public void clearCache(Context context, boolean includeDiskCache) {
        // The cache is shared by all of the platform's web views, so any one of them clears it.
        final WebView webView = new WebView(context);
        webView.clearCache(includeDiskCache);
        webView.destroy();
    }

    @Override
    public void storeCache(AmazonCacheListener.StoreCacheListener listener) {
        if (listener != null) {
            listener.onStoreCacheCompleted(0);
        }
    }

    @Override
    public void loadCache(AmazonCacheListener.LoadCacheListener listener) {
        if (listener != null) {
            listener.onLoadCacheCompleted(0);
        }
    }
}
