/*
 * Immutable holder for a proxy endpoint, an auth token and a flag marking the proxy as an Amazon
 * proxy. The constructor rejects a null endpoint, so getEndpoint never returns null, while
 * authToken is stored unchecked and may be null.
 */
package com.amazon.android.webkit;

public class ProxyInfo {

    private final String endpoint;
    private final String authToken;
    private final boolean amazonProxy;

    /**
     * Specifies the attributes associated with a proxy.
     *
     * @param endpoint the proxy endpoint.
     */
    public ProxyInfo(final String endpoint, final String authToken, final boolean amazonProxy) {
        if (endpoint == null) {
            throw new IllegalArgumentException("endpoint can't be null");
        }

        this.endpoint = endpoint;
        this.authToken = authToken;
        this.amazonProxy = amazonProxy;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getAuthToken() {
        return authToken;
    }

    public boolean isAmazonProxy() {
        return amazonProxy;
    }
}
