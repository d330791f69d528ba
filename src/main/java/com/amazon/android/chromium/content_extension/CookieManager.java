package com.amazon.android.chromium.content_extension;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * The embedded engine's cookie store, shared by the whole process. Cookies are kept in memory by
 * URL, as a browser keeps them: a cookie set for a URL is sent back for that URL (and, for a cookie
 * with a path, the URLs under that path) until it expires.
 */
public class CookieManager {
    private static final java.net.CookieManager sCookies = new java.net.CookieManager();
    private static volatile boolean sAcceptCookie = true;
    private static volatile boolean sAcceptFileSchemeCookies = false;

    public boolean acceptCookie() {
        return sAcceptCookie;
    }

    public void setAcceptCookie(boolean accept) {
        sAcceptCookie = accept;
    }

    public void setAcceptFileSchemeCookies(boolean accept) {
        sAcceptFileSchemeCookies = accept;
    }

    /**
     * Stores a cookie given in Set-Cookie form. Nothing is stored while cookies are refused, for a
     * URL that is not valid, or for a file URL unless file cookies are accepted.
     */
    public void setCookie(String url, String value) {
        URI uri = toUri(url);
        if (!sAcceptCookie || uri == null || value == null
                || ("file".equals(uri.getScheme()) && !sAcceptFileSchemeCookies)) {
            return;
        }
        try {
            for (HttpCookie cookie : HttpCookie.parse(value)) {
                sCookies.getCookieStore().add(uri, cookie);
            }
        } catch (IllegalArgumentException e) {
            // Not a cookie: nothing is stored.
        }
    }

    /** The cookies for a URL as a Cookie header value ("a=1; b=2"), or null when there are none. */
    public String getCookie(String url) {
        URI uri = toUri(url);
        if (uri == null) {
            return null;
        }
        StringBuilder header = new StringBuilder();
        for (HttpCookie cookie : sCookies.getCookieStore().get(uri)) {
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            if (cookie.getPath() == null || path.equals(cookie.getPath()) || path.startsWith(
                    cookie.getPath().endsWith("/") ? cookie.getPath() : cookie.getPath() + "/")) {
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        return header.length() == 0 ? null : header.toString();
    }

    public boolean hasCookies() {
        return !sCookies.getCookieStore().getCookies().isEmpty();
    }

    /** Session cookies are those set without an expiry. */
    public void removeSessionCookie() {
        List<URI> uris = sCookies.getCookieStore().getURIs();
        for (URI uri : uris) {
            for (HttpCookie cookie : sCookies.getCookieStore().get(uri)) {
                if (cookie.getMaxAge() < 0) {
                    sCookies.getCookieStore().remove(uri, cookie);
                }
            }
        }
    }

    public void removeAllCookie() {
        sCookies.getCookieStore().removeAll();
    }

    /** The store drops expired cookies whenever it is read. */
    public void removeExpiredCookie() {
        sCookies.getCookieStore().getCookies();
    }

    /** The store is kept in memory, so there is nothing to write out. */
    public void flushCookieStore() {}

    private static URI toUri(String url) {
        try {
            URI uri = new URI(url);
            // A URL without a scheme names a host ("amazon.com"): its cookies are that host's.
            return uri.getScheme() == null ? new URI("http://" + url) : uri;
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
