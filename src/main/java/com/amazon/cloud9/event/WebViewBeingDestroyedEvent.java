/*
 * Wraps the AmazonWebView that is being destroyed. The bus uses getListenerClass to find the
 * registered Listener instances, then calls post to pass this event to each one's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class WebViewBeingDestroyedEvent extends WebViewEvent<WebViewBeingDestroyedEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(WebViewBeingDestroyedEvent event);
    }

    public WebViewBeingDestroyedEvent(AmazonWebView webView) {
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
