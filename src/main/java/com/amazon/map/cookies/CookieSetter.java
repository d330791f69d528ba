package com.amazon.map.cookies;

/**
 * Interface for to allow internal framework classes to set/update the device cookies in the WebView
 */
public interface CookieSetter {
    /**
     * Sets or Updates the device cookie of the name specified with the value specified
     *
     * @param cookieName
     *            the name of the device cookie
     * @param cookieValue
     *            the value of the specified device cookie
     * @param cookieSuccessCallback
     *            a callback object with a method for received the updated/set device cookie
     */
    public void setCookie(final String cookieName, final String cookieValue, CookieSuccessCallback cookieSuccessCallback);
}
