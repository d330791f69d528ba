/*
 * Announces a created AmazonWebView. getListenerClass names the nested Listener whose registered
 * instances receive it, and post calls each one's handle with this event.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class WebViewCreatedEvent extends WebViewEvent<WebViewCreatedEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(WebViewCreatedEvent event);
    }

    public WebViewCreatedEvent(AmazonWebView webView) {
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
