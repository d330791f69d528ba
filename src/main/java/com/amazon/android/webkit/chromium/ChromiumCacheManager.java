/*
 * Implements AmazonCacheManager for the engine. The three size setters do nothing, and loadCache
 * reports completion immediately. clearCache goes through a short-lived WebView, because clearing
 * is done through a view instance.
 */
package com.amazon.android.webkit.chromium;

import android.content.Context;

import com.amazon.android.webkit.AmazonCacheListener;
import com.amazon.android.webkit.AmazonCacheManager;
import com.torvolor.android.webkit.WebView;

public class ChromiumCacheManager extends AmazonCacheManager {


    @Override
    public void setCacheThreshold(long lowCacheThreshold) {

    }

    @Override
    public void setCacheMaxSize(long cacheMaxTotalSize) {

    }

    @Override
    public void setWebCoreCache(int webCoreMaxCacheSize) {

    }

    /** The runtime keeps its cache in its own process; the browser has none to load. */
    @Override
    public void loadCache(AmazonCacheListener.LoadCacheListener listener) {
        if (listener != null) {
            // Reports zero synchronously, before loadCache returns; a null listener is skipped
            // rather than called.
            listener.onLoadCacheCompleted(0);
        }
    }

    @Override
    public void clearCache(Context context /* used for creating a temp webview */, boolean includeDiskFiles) {
        WebView temp = null;
        // The finally block destroys the temporary view even if clearCache throws. If the
        // constructor itself throws, temp stays null and nothing is destroyed.
        try {
            temp = new WebView(context);
            temp.clearCache(includeDiskFiles);
        } finally {
            if (temp != null) {
                temp.destroy();
            }
        }
    }
}
