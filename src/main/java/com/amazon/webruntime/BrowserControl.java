package com.amazon.webruntime;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The process-wide link to the web runtime: it makes and connects the runtime's views, keeps the
 * runtime's global settings (by the ordinal of the facade's setting enums) and clears its history.
 * The calls go to the runtime through the client library that BrowserClientView loads; the client
 * application's UrlRequestManager is kept here for the requests the runtime makes.
 */
public class BrowserControl {
    private static final BrowserControl INSTANCE = new BrowserControl();

    private UrlRequestManager mUrlRequestManager;

    private BrowserControl() {
    }

    public static BrowserControl GetInstance() {
        return INSTANCE;
    }

    /**
     * Connects a view to the runtime: to the runtime view with the given token, or to a new one
     * for -1.
     *
     * @return the token of the runtime view, or -1 when the runtime could not give one
     */
    public int createView(BrowserClientView view, int token) {
        return native_createView(view, token);
    }

    /** Tells the runtime the size and density of the screen its views are shown on. */
    public void sendDisplayDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        native_sendDisplayDeviceInfo(metrics.widthPixels, metrics.heightPixels, metrics.density,
                metrics.densityDpi);
    }

    /** A null manager adds no headers to later requests. */
    public synchronized void setUrlRequestManager(UrlRequestManager manager) {
        mUrlRequestManager = manager;
    }

    public synchronized UrlRequestManager getUrlRequestManager() {
        return mUrlRequestManager;
    }

    public void clearAllHistory() {
        native_clearAllHistory();
    }

    public void setStringSetting(int settingId, String value) {
        native_setStringSetting(settingId, value);
    }

    public String getStringSetting(int settingId) {
        return native_getStringSetting(settingId);
    }

    public void setIntegerSetting(int settingId, int value) {
        native_setIntegerSetting(settingId, value);
    }

    public int getIntegerSetting(int settingId) {
        return native_getIntegerSetting(settingId);
    }

    public void setBooleanSetting(int settingId, boolean value) {
        native_setBooleanSetting(settingId, value);
    }

    public boolean getBooleanSetting(int settingId) {
        return native_getBooleanSetting(settingId);
    }

    private native int native_createView(BrowserClientView view, int token);

    private native void native_sendDisplayDeviceInfo(int widthPixels, int heightPixels, float density, int densityDpi);

    private native void native_clearAllHistory();

    private native void native_setStringSetting(int settingId, String value);

    private native String native_getStringSetting(int settingId);

    private native void native_setIntegerSetting(int settingId, int value);

    private native int native_getIntegerSetting(int settingId);

    private native void native_setBooleanSetting(int settingId, boolean value);

    private native boolean native_getBooleanSetting(int settingId);
}
