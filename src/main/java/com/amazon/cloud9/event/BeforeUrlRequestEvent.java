/*
 * Carries an outgoing URL request, together with its web view, to listeners. post hands the event
 * to a listener's handle method, and getListenerClass returns the Listener type that post expects.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * This event is sent whenever a new UrlRequest is about to be sent and carries that request.
 */
public class BeforeUrlRequestEvent extends WebViewEvent<BeforeUrlRequestEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(BeforeUrlRequestEvent event);
    }

    /**
     * The request about to be sent, held unchanged so listeners can inspect it.
     */
    private final AmazonUrlRequest request;

    public BeforeUrlRequestEvent(AmazonWebView webView, AmazonUrlRequest request) {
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
        return request;
    }
}
