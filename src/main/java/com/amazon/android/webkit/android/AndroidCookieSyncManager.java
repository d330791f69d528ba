/*
 * Forwards each cookie sync operation to the platform CookieSyncManager singleton, adding no state
 * or logic of its own.
 */
package com.amazon.android.webkit.android;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.amazon.android.webkit.AmazonCookieSyncManager;

public class AndroidCookieSyncManager extends AmazonCookieSyncManager {

    @Override
    public void sync() {
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void resetSync() {
        CookieSyncManager.getInstance().resetSync();
    }

    @Override
    public void createInstance(Context context) {
        // This must run before any other method here, because they all go through
        // CookieSyncManager.getInstance(), which throws IllegalStateException if no instance was
        // created.
        CookieSyncManager.createInstance(context);
    }

    @Override
    public void startSync() {
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void stopSync() {
        CookieSyncManager.getInstance().stopSync();
    }
}
