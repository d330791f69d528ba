package com.amazon.android.webkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A request the engine is about to make, or an out-of-band request the browser makes itself. The
 * clients it passes through may set its user agent, proxy and extra headers before it is sent.
 * Each request gets ids of its own for the request and for its page load.
 */
public class AmazonUrlRequest {

    private final String url;
    private final String httpMethod;
    private final Map<String, String> headers;
    private final Map<String, String> extraHeaders = new HashMap<String, String>();
    private final boolean isMainFrame;
    private final byte[] body;
    private final String requestId = UUID.randomUUID().toString();
    private final String pageLoadId = UUID.randomUUID().toString();
    private String userAgent;
    private ProxyInfo proxyInfo;
    private boolean failoverDisabled;

    public AmazonUrlRequest(String url, String httpMethod, Map<String, String> headers, boolean isMainFrame) {
        this(url, httpMethod, headers, isMainFrame, null);
    }

    public AmazonUrlRequest(String url, String httpMethod, Map<String, String> headers, byte[] body) {
        this(url, httpMethod, headers, false, body);
    }

    private AmazonUrlRequest(String url, String httpMethod, Map<String, String> headers, boolean isMainFrame,
            byte[] body) {
        this.url = url;
        this.httpMethod = httpMethod;
        this.headers = headers;
        this.isMainFrame = isMainFrame;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean isMainFrame() {
        return isMainFrame;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPageLoadId() {
        return pageLoadId;
    }

    /**
     * The page load of the page that is shown: the request's own.
     */
    public String getVisiblePageLoadId() {
        return pageLoadId;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public void addExtraHeaders(Map<String, String> headers) {
        extraHeaders.putAll(headers);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public ProxyInfo getProxyInfo() {
        return proxyInfo;
    }

    public void setProxyInfo(ProxyInfo proxyInfo) {
        this.proxyInfo = proxyInfo;
    }

    public boolean isFailoverDisabled() {
        return failoverDisabled;
    }

    public void setFailoverDisabled(boolean failoverDisabled) {
        this.failoverDisabled = failoverDisabled;
    }
}
