package com.torvolor.android.webkit;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * The origins the web runtime lets read the device's location. Answers are delivered on the UI
 * thread, after the call returns.
 */
public class GeolocationPermissions {
    /** Answers one prompt: whether the origin may, and whether to remember it. */
    public interface Callback {
        void invoke(String origin, boolean allow, boolean remember);
    }

    private static final GeolocationPermissions INSTANCE = new GeolocationPermissions();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private GeolocationPermissions() {
    }

    public static GeolocationPermissions getInstance() {
        return INSTANCE;
    }

    public void getOrigins(final ValueCallback<Set<String>> callback) {
        final Set<String> origins = GlobalSettings.instance().geolocationGetOrigins();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(origins);
            }
        });
    }

    public void getAllowed(String origin, final ValueCallback<Boolean> callback) {
        final boolean allowed = GlobalSettings.instance().geolocationGetAllowed(origin);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(allowed);
            }
        });
    }

    public void allow(String origin) {
        GlobalSettings.instance().geolocationAllow(origin);
    }

    public void clear(String origin) {
        GlobalSettings.instance().geolocationClear(origin);
    }

    public void clearAll() {
        GlobalSettings.instance().geolocationClearAll();
    }
}
