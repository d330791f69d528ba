package com.torvolor.android.webkit;

import android.content.Context;

/**
 * Has the web runtime write its cookies out. The calls go to the runtime through the client
 * library that BrowserClientView loads.
 */
public class CookieSyncManager {
    private static CookieSyncManager sInstance;

    private CookieSyncManager() {
    }

    /** Makes the one manager of the process; later calls give the same one. */
    public static synchronized CookieSyncManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CookieSyncManager();
        }
        return sInstance;
    }

    /** @throws IllegalStateException before createInstance */
    public static synchronized CookieSyncManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called first");
        }
        return sInstance;
    }

    public void sync() {
        native_sync();
    }

    public void resetSync() {
        native_resetSync();
    }

    public void startSync() {
        native_startSync();
    }

    public void stopSync() {
        native_stopSync();
    }

    private native void native_sync();

    private native void native_resetSync();

    private native void native_startSync();

    private native void native_stopSync();
}
