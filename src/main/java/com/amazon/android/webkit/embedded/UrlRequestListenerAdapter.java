/*
 * Translates a request handler's answers into the property map that the URL request listener fills
 * before a request goes out. onBeforeUrlRequest asks the handler for the user agent, page-load id,
 * request id, proxy and extra headers. writeRequestProperties then flattens these into string
 * entries under fixed keys, leaving out any value that is null.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.UrlRequestManager;
import com.amazon.android.webkit.AmazonUrlRequestHandler;
import com.amazon.android.webkit.ProxyInfo;

import java.util.Map;

/**
 * Adapter for a AmazonUrlRequestHandler.
 */
public class UrlRequestListenerAdapter extends UrlRequestManager.UrlRequestListener {

    private final AmazonUrlRequestHandler handler;

    /**
     * Create an adapter for the UrlRequestManager listener using the
     * AmazonUrlRequestHandler implementation.
     *
     * @param handler
     */
    public UrlRequestListenerAdapter(AmazonUrlRequestHandler handler) {
        this.handler = handler;
    }

    /**
     * Helper method for generating the headers
     *
     * @param userAgent
     * @param pageLoadId
     * @param requestId
     * @param proxyInfo
     * @param headers
     * @param properties
     */
    static void writeRequestProperties(String userAgent, String pageLoadId,
                                       String requestId, ProxyInfo proxyInfo,
                                       Map<String, String> headers,
                                       Map<String, String> properties) {
        // Headers are joined into one string of "name:value" lines separated by CRLF.
        final StringBuilder header_string = new StringBuilder(128);

        // Emit the headers
        if (headers != null) {
            for (final String key: headers.keySet()) {
                header_string.append(key);
                header_string.append(":");
                header_string.append(headers.get(key));
                header_string.append("\r\n");
            }
        }

        // Put the user agent in here.
        if (userAgent != null) {
            // Appended after the extra headers with no trailing CRLF. For example, headers
            // {Accept=a} with agent X give "Accept:a\r\nUser-Agent:X", while with no agent the
            // string ends in CRLF.
            header_string.append("User-Agent");
            header_string.append(":");
            header_string.append(userAgent);
        }

        // Emit the strings
        if (header_string.length() > 0) {
            properties.put("amazon.request.headers", header_string.toString());
        }

        // Proxy property setting
        if (proxyInfo != null) {
            // An Amazon proxy gets both a location and an auth token, while any other proxy gets
            // only a location.
            if (proxyInfo.isAmazonProxy()) {
                properties.put("proxy.silk.location", proxyInfo.getEndpoint());
                properties.put("proxy.silk.auth_token", proxyInfo.getAuthToken());
            } else {
                properties.put("proxy.system.location", proxyInfo.getEndpoint());
            }
        }

        // Put the page load_id and request.
        if (pageLoadId != null) {
            properties.put("page.silk.id", pageLoadId);
        }

        if (requestId != null) {
            properties.put("request.silk.id", requestId);
        }
    }

    @Deprecated
    @Override
    public void onBeforeUrlRequest(String url, String method, Map<String, String> properties, Map<String,String> headers) {

        String userAgent = handler.getUserAgent(url);
        String pageLoadId = handler.getPageLoadId();
        String requestId = handler.getRequestId();
        ProxyInfo proxyInfo = handler.getHttpProxy(method,url,headers);

        // The handler's extra headers are what get emitted, and the request's own headers are used
        // only for the proxy lookup.
        writeRequestProperties(userAgent, pageLoadId, requestId, proxyInfo, handler.getExtraHeaders(), properties);
    }
}
