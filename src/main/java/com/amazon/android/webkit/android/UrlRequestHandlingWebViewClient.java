/*
 * Sets a proxy for each URL request from a replaceable handler: before a request, the current
 * handler is asked for a proxy for a GET of that URL with no headers, and the answer goes into the
 * request data as either a location plus auth token or a system proxy location.
 */
package com.amazon.android.webkit.android;

import android.webkit.SilkUrlRequestData;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.android.webkit.AmazonUrlRequestHandler;
import com.amazon.android.webkit.ProxyInfo;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

class UrlRequestHandlingWebViewClient extends WebViewClient {
    /**
     * Shared reference, so the handler can be swapped or cleared after this client is built; null
     * means no proxy is applied.
     */
    private final AtomicReference<AmazonUrlRequestHandler> urlRequestHandler;

    public UrlRequestHandlingWebViewClient(AtomicReference<AmazonUrlRequestHandler> urlRequestHandler) {
        this.urlRequestHandler = urlRequestHandler;
    }

    public void onBeforeUrlRequest(WebView view, String url, SilkUrlRequestData data) {
        // Read once so the null check and the call below use the same handler even if the
        // reference changes meanwhile.
        final AmazonUrlRequestHandler handlerInstance = urlRequestHandler.get();
        if (handlerInstance != null) {
            final ProxyInfo proxyInfo =
                    handlerInstance.getHttpProxy("GET", url, Collections.<String, String>emptyMap());
            // A null answer leaves the request data untouched.
            if (proxyInfo != null) {
                if (proxyInfo.isAmazonProxy()) {
                    data.setSilkProxyLocation(proxyInfo.getEndpoint());
                    data.setSilkProxyAuthToken(proxyInfo.getAuthToken());
                } else {
                    data.setSystemProxyLocation(proxyInfo.getEndpoint());
                }
            }
        }
    }

    public void onAfterUrlRequest(WebView view, String url, SilkUrlRequestData data) { }
}
