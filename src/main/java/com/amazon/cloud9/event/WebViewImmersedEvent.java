/*
 * Reports an AmazonWebView together with a success flag read through isSuccess. post forwards the
 * event to Listener.handle, which is the type getListenerClass returns for the bus lookup.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class WebViewImmersedEvent extends WebViewEvent<WebViewImmersedEvent.Listener> {
    /**
     * Set once in the constructor with no setter, so each listener reading one event sees the same
     * value.
     */
    private final boolean isSuccess;

    public interface Listener extends EventListener {
        void handle(WebViewImmersedEvent event);
    }

    public WebViewImmersedEvent(AmazonWebView webView, boolean success) {
        super(webView);
        this.isSuccess = success;
    }

    public boolean isSuccess() {
        return isSuccess;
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
