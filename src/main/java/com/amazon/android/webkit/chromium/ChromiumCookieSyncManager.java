/*
 * Passes each AmazonCookieSyncManager call straight to the engine's CookieSyncManager.
 * createInstance hands the Context to the engine's static factory, while the other methods act on
 * the instance returned by getInstance().
 */
package com.amazon.android.webkit.chromium;

import android.content.Context;

import com.amazon.android.webkit.AmazonCookieSyncManager;
import com.torvolor.android.webkit.CookieSyncManager;

public class ChromiumCookieSyncManager extends AmazonCookieSyncManager {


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
