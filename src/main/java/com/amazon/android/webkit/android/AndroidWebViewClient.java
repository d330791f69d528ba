/*
 * Adapts the platform's WebViewClient callbacks for one AndroidWebView. Each callback goes to the
 * Amazon client with the wrapping view instead of the platform one, and return values flow back
 * unchanged. The platform's auth and SSL handlers are wrapped in Amazon handlers that call
 * straight through. Visited-history updates are also reported to the web view itself.
 */
package com.amazon.android.webkit.android;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebViewClient;

/**
 * Hands the platform WebView's page events to the {@link AmazonWebViewClient} of an
 * {@link AndroidWebView}, with the Amazon web view in place of the platform one.
 */
class AndroidWebViewClient extends WebViewClient {

    private final AndroidWebView webView;
    private final AmazonWebViewClient client;

    AndroidWebViewClient(AndroidWebView webView, AmazonWebViewClient client) {
        this.webView = webView;
        // Taken as given: with no default in its place, a null client makes the first callback
        // throw NullPointerException.
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True means the client took the URL and the platform does not load it; false lets the
        // platform load it.
        return client.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageFinished(webView, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        client.onLoadResource(webView, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        client.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        client.doUpdateVisitedHistory(webView, url, isReload);
        // The client hears of the update before the web view does.
        webView.onVisitedHistoryUpdated(isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // The two platform Messages go through unwrapped; the client answers by sending one of
        // them.
        client.onFormResubmission(webView, dontResend, resend);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
        // Each wrapper method calls the same method on the platform handler, so the client settles
        // the request by calling proceed or cancel.
        client.onReceivedHttpAuthRequest(webView, new AmazonHttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                handler.proceed(username, password);
            }

            @Override
            public void cancel() {
                handler.cancel();
            }

            @Override
            public boolean useHttpAuthUsernamePassword() {
                return handler.useHttpAuthUsernamePassword();
            }
        }, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The SslError goes through as the platform type; the client's proceed or cancel decides
        // whether the page loads despite the error.
        client.onReceivedSslError(webView, new AmazonSslErrorHandler() {
            @Override
            public void proceed() {
                handler.proceed();
            }

            @Override
            public void cancel() {
                handler.cancel();
            }
        }, error);
    }
}
