/*
 * Declares the cookie operations of a web-view backend; every one is abstract except
 * setAcceptFileSchemeCookies, which throws UnsupportedOperationException unless a backend
 * overrides it, so file cookies cannot be switched on through this type by default.
 */
package com.amazon.android.webkit;

/**
 * The cookies of the web views.
 */
public abstract class AmazonCookieManager {

    public abstract boolean acceptCookie();

    public abstract void setAcceptCookie(boolean accept);

    public void setAcceptFileSchemeCookies(boolean accept) {
        throw new UnsupportedOperationException();
    }

    public abstract String getCookie(String url);

    public abstract void setCookie(String url, String value);

    public abstract boolean hasCookies();

    public abstract void removeSessionCookie();

    public abstract void removeAllCookie();

    public abstract void removeExpiredCookie();
}
