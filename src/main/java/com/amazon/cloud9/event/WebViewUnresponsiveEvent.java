/*
 * Notifies listeners of the nested Listener type about an AmazonWebView and carries no other data.
 * getListenerClass selects the listener set on the bus, and post calls handle on each listener.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class WebViewUnresponsiveEvent extends WebViewEvent<WebViewUnresponsiveEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(WebViewUnresponsiveEvent event);
    }

    public WebViewUnresponsiveEvent(AmazonWebView webView) {
        super(webView);
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }
}
