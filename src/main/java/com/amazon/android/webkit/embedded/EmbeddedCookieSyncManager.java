package com.amazon.android.webkit.embedded;

import android.content.Context;

import com.amazon.android.webkit.AmazonCookieSyncManager;
import com.amazon.android.webkit.AmazonWebKitFactories;

/**
 * The embedded engine keeps its cookies itself; a sync writes its cookie store out.
 */
public class EmbeddedCookieSyncManager extends AmazonCookieSyncManager {

    @Override
    public void createInstance(Context context) {
    }

    @Override
    public void sync() {
        ((EmbeddedCookieManager) AmazonWebKitFactories.getDefaultFactory().getCookieManager())
                .flushCookieStore();
    }

    @Override
    public void resetSync() {
    }

    @Override
    public void startSync() {
    }

    @Override
    public void stopSync() {
    }
}
