/*
 * A process-wide singleton whose public methods each pass their arguments unchanged to the
 * matching native_ method, with no checks or caching; any value returned is whatever the runtime
 * gives.
 */
package com.torvolor.android.webkit;

/**
 * The web runtime's cookie store. The calls go to the runtime through the client library that
 * BrowserClientView loads.
 */
public class CookieManager {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public boolean acceptCookie() {
        return native_acceptCookie();
    }

    public void setAcceptCookie(boolean accept) {
        native_setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        native_setCookie(url, value);
    }

    /**
     * The returned String, including null, is passed through from the runtime as it is.
     */
    public String getCookie(String url) {
        return native_getCookie(url);
    }

    public void removeAllCookie() {
        native_removeAllCookie();
    }

    public void removeExpiredCookie() {
        native_removeExpiredCookie();
    }

    private native boolean native_acceptCookie();

    private native void native_setAcceptCookie(boolean accept);

    private native void native_setCookie(String url, String value);

    private native String native_getCookie(String url);

    private native void native_removeAllCookie();

    private native void native_removeExpiredCookie();
}
