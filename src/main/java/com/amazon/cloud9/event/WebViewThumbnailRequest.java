/*
 * Asks a listener for a thumbnail of an AmazonWebView. It extends EventForResult rather than
 * WebViewEvent, so its Listener returns an AsyncFuture of BitmapPromise instead of void, and it
 * keeps its own webView field.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.BitmapPromise;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.eventbus.EventListener;

public class WebViewThumbnailRequest extends EventForResult<WebViewThumbnailRequest.Listener, AsyncFuture<BitmapPromise>> {

    public interface Listener extends EventListener {
        AsyncFuture<BitmapPromise> handle(WebViewThumbnailRequest event);
    }

    private final AmazonWebView webView;

    public WebViewThumbnailRequest(AmazonWebView webView) {
        this.webView = webView;
    }

    /**
     * Hands this request to one listener and returns whatever future that listener's handle
     * produces.
     */
    @Override
    protected AsyncFuture<BitmapPromise> postForResult(Listener listener) {
        return listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public AmazonWebView getWebView() {
        return this.webView;
    }
}
