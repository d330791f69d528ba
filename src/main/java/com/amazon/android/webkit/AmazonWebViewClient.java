/*
 * Default callbacks for an AmazonWebView. Every method either has an empty body or returns a fixed
 * value: false from the two shouldOverride checks and null from shouldInterceptRequest. A subclass
 * therefore overrides only the events it cares about. The class keeps no state and needs no
 * particular call order.
 */
package com.amazon.android.webkit;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

public class AmazonWebViewClient {

    public boolean shouldOverrideUrlLoading(AmazonWebView view, String url) {
        // Fixed false for every url; a subclass that wants its own decision must override this.
        return false;
    }

    public void onLoadResource(AmazonWebView view, String url) {}

    public void onPageFinished(AmazonWebView view, String url) {}

    public void onDocumentLoadFinished(AmazonWebView view) {}

    public void onPageStarted(AmazonWebView view, String url, Bitmap favicon) {
    }

    public void onReceivedError(AmazonWebView view, int errorCode, String description,
            String failingUrl) {}

    public void invalidateNavigationUrl() {}

    public void doUpdateVisitedHistory(AmazonWebView view, String url,
            boolean isReload) {}

    /**
     * The handler argument is ignored here, so an override is the only place that acts on it.
     */
    public void onReceivedHttpAuthRequest(AmazonWebView view,
            AmazonHttpAuthHandler handler, String host, String realm) {
    }

    public void onReceivedSsoAuthRequest(AmazonWebView view,
            AmazonAuthHandler handler, String host, String realm) {
    }

    /**
     * The sslErrorHandler is left untouched by this default; an override decides what to call on
     * it.
     */
    public void onReceivedSslError(AmazonWebView webView,
            AmazonSslErrorHandler sslErrorHandler, SslError sslError) {}

    public void onReceivedLoginRequest(AmazonWebView view, String realm,
            String account, String args) {}

    /**
     * Neither dontResend nor resend is used here.
     */
    public void onFormResubmission(AmazonWebView view, Message dontResend,
            Message resend) {}

    public void onTooManyRedirects(AmazonWebView view, Message cancelMsg,
            Message continueMsg) {}

    public boolean shouldOverrideKeyEvent(AmazonWebView view, KeyEvent event) {
        return false;
    }

    public void onUnhandledKeyEvent(AmazonWebView view, KeyEvent event) {}

    public void onHandledKeyEvent(AmazonWebView view, KeyEvent event) {}

    public AmazonWebResourceResponse shouldInterceptRequest(AmazonWebView webView,
            String url) {
        // Returns no response object for any url; an override may build an
        // AmazonWebResourceResponse instead.
        return null;
    }

    public void onBeforeMainFrameUrlRequest(AmazonUrlRequest urlRequest) {}

    @Deprecated
    public void onCompletedUrlRequest(AmazonUrlRequest urlRequest) {}

    public void onPageRectanglesChanged() {}

    public void onGetPageRectanglesResult(Rect[] rects) {}

    @Deprecated
    public void onScaleChanged(AmazonWebView webView,
                                      float oldScale, float newScale) {}

    @Deprecated
    public void onBeforeUrlRequest(AmazonUrlRequest urlRequest) {
    }
}
