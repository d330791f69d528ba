/*
 * Handles cookie management by delegating every call to a native CookieManager owned by the
 * instance. The only logic on the Java side is in getCookie, which turns blank results into null.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.CookieManager;
import com.amazon.android.webkit.AmazonCookieManager;

public class EmbeddedCookieManager extends AmazonCookieManager {

    private final CookieManager nativeCookieManager;

    public EmbeddedCookieManager() {
        nativeCookieManager = new CookieManager();
    }

    @Override
    public void removeExpiredCookie() {
        nativeCookieManager.removeExpiredCookie();
    }

    @SuppressWarnings("deprecation")
    @Override
    public String getCookie(String url) {
        // A null url throws NullPointerException here, and toString on a String returns the same
        // string.
        String cookie = nativeCookieManager.getCookie(url.toString());
        // A non-null but empty string is equivalent to null in the
        // AmazonCookieManager API.
        if (cookie != null && cookie.trim().isEmpty()) {
            // Whitespace-only values count as blank too, so a native result of "  " becomes null
            // because trim leaves an empty string.
            cookie = null;
        }
        return cookie;
    }

    @Override
    public boolean acceptCookie() {
        return nativeCookieManager.acceptCookie();
    }

    /**
     * Package-private and not part of the overridden API, so only classes in this package can call
     * it.
     */
    @SuppressWarnings("deprecation")
    void flushCookieStore() {
        nativeCookieManager.flushCookieStore();
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        nativeCookieManager.setAcceptCookie(accept);
    }

    @Override
    public void setCookie(String url, String value) {
        nativeCookieManager.setCookie(url, value);
    }

    @Override
    public boolean hasCookies() {
        return nativeCookieManager.hasCookies();
    }

    @Override
    public void removeSessionCookie() {
        nativeCookieManager.removeSessionCookie();
    }

    @Override
    public void removeAllCookie() {
        nativeCookieManager.removeAllCookie();
    }

    /**
     * Public but not an override, so callers need the concrete type to reach it.
     */
    public void setAcceptFileSchemeCookies(boolean accept) {
        nativeCookieManager.setAcceptFileSchemeCookies(accept);
    }
}
