/*
 * Pairs a web view, which is passed up to the WebViewEvent base, with the URL request it is about
 * to make. post hands the whole event to the listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class BeforeMainFrameUrlRequestEvent extends WebViewEvent<BeforeMainFrameUrlRequestEvent.Listener> {
    /**
     * Kept as given, including null, and returned unchanged by getRequest; no copy is made.
     */
    private final AmazonUrlRequest request;

    public BeforeMainFrameUrlRequestEvent(AmazonWebView webView, AmazonUrlRequest request) {
        super(webView);
        this.request = request;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public AmazonUrlRequest getRequest() {
        return this.request;
    }

    public interface Listener extends EventListener {
        void handle(BeforeMainFrameUrlRequestEvent event);
    }
}
