/*
 * Exposes the native CookieManager through the AmazonCookieManager API. Each method delegates to
 * one native instance created with this object. Only getCookie adds logic: it turns blank results
 * into null.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.CookieManager;
import com.amazon.cloud9.webkit.AmazonCookieManager;

public class EmbeddedCookieManager extends AmazonCookieManager {
    private final CookieManager nativeCookieManager;

    public EmbeddedCookieManager() {
        this.nativeCookieManager = new CookieManager();
    }

    @Override
    public void removeExpiredCookie() {
        this.nativeCookieManager.removeExpiredCookie();
    }

    @Override
    public String getCookie(String url) {
        // On a String, toString returns the same string, so a null url throws NullPointerException
        // here.
        String cookie = this.nativeCookieManager.getCookie(url.toString());
        // Empty and whitespace-only results become null, giving callers a single value for no
        // cookie: "  " returns null, while "a=1" is returned as it is.
        if (cookie == null || cookie.trim().isEmpty()) {
            cookie = null;
        }
        return cookie;
    }

    @Override
    public boolean acceptCookie() {
        return this.nativeCookieManager.acceptCookie();
    }

    public void flushCookieStore() {
        this.nativeCookieManager.flushCookieStore();
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        this.nativeCookieManager.setAcceptCookie(accept);
    }

    @Override
    public void setCookie(String url, String value) {
        this.nativeCookieManager.setCookie(url, value);
    }

    @Override
    public boolean hasCookies() {
        return this.nativeCookieManager.hasCookies();
    }

    @Override
    public void removeSessionCookie() {
        this.nativeCookieManager.removeSessionCookie();
    }

    @Override
    public void removeAllCookie() {
        this.nativeCookieManager.removeAllCookie();
    }

    public void setAcceptFileSchemeCookies(boolean accept) {
        this.nativeCookieManager.setAcceptFileSchemeCookies(accept);
    }
}
