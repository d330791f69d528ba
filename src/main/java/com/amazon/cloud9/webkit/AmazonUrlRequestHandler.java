package com.amazon.cloud9.webkit;

import java.util.Map;

/**
 * Abstract class to define method by which outside applications can hook into url requests
 * and handle them per internal security policies (Proxy) and app specific methods (pageload id)
 *
 */
public abstract class AmazonUrlRequestHandler {

    /**
     * Method to retrieve page load id. If null is returned, webkit generated
     * request id is used.
     *
     * @return Page load id for this request, or null.
     */
    public abstract String getPageLoadId();

    /**
     * Method to retrieve request id. If null is returned, webkit generated
     * request id is used.
     *
     * @return Request id for this request, or null.
     */
    public abstract String getRequestId();

    /**
     * Determine if access to the requested URL is allowed by this proxy.
     *
     * @param url — Url to check
     * @param method — Request method
     * @param headers — HTTP headers
     *
     * @return HTTP proxy for this host. Will return null if proxy is disabled.
     */
    public abstract ProxyInfo getHttpProxy(String url, String method, Map<String, String> headers);

    /**
     * Retrieve extra headers to be added to all requests. Note: Only added if not previously set,
     * will not override existing headers by name
     *
     * @return Extra headers to add to requests.
     */
    public abstract Map<String, String> getExtraHeaders();

    /**
     * Retrieve the user agent to use for the requested url.
     *
     * @param url — Url of the request.
     *
     * @return Translated User Agent string for this requested url. Will return null if default
     * user agent is desired.
     */
    public abstract String getUserAgent(String url);
}
