/*
 * Maps each cookie operation onto the platform's process-wide CookieManager, which is looked up on
 * every call rather than held in a field.
 */
package com.amazon.android.webkit.android;

import android.webkit.CookieManager;

import com.amazon.android.webkit.AmazonCookieManager;

/**
 * The cookies of the platform's web views.
 */
class AndroidCookieManager extends AmazonCookieManager {

    private static CookieManager cookies() {
        return CookieManager.getInstance();
    }

    @Override
    public boolean acceptCookie() {
        return cookies().acceptCookie();
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        cookies().setAcceptCookie(accept);
    }

    @Override
    public void setAcceptFileSchemeCookies(boolean accept) {
        // A static method of CookieManager, so it is called on the class, not on the instance.
        CookieManager.setAcceptFileSchemeCookies(accept);
    }

    @Override
    public String getCookie(String url) {
        return cookies().getCookie(url);
    }

    @Override
    public void setCookie(String url, String value) {
        cookies().setCookie(url, value);
    }

    @Override
    public boolean hasCookies() {
        return cookies().hasCookies();
    }

    @Override
    public void removeSessionCookie() {
        // The null callback means the removal gets no completion report; the platform's
        // removeSessionCookies and removeAllCookies can finish after this method returns.
        cookies().removeSessionCookies(null);
    }

    @Override
    public void removeAllCookie() {
        cookies().removeAllCookies(null);
    }

    @Override
    public void removeExpiredCookie() {
        cookies().removeExpiredCookie();
    }
}
