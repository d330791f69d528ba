package com.amazon.map.cookies;

/**
 * The callback that {@link CookieSetter#setCookie} is handed for the cookie it set or updated.
 * Nothing in this program calls it yet, so it declares no method.
 */
public interface CookieSuccessCallback {
}
