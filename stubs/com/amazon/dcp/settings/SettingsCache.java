/*
 * Stand-in for the device settings service: the cache of device settings, read from the
 * application's context.
 */
package com.amazon.dcp.settings;

import android.content.Context;

public class SettingsCache {

    private static Context context;

    private SettingsCache() {
    }

    public static synchronized void setContext(final Context context) {
        SettingsCache.context = context.getApplicationContext();
    }

    static synchronized Context getContext() {
        return context;
    }
}
