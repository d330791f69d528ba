/*
 * Carries only a web view, passed to the WebViewEvent base; post hands the event to the nested
 * Listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Fired when the page requests that the current window get closed.
 */
public class CloseWindowEvent extends WebViewEvent<CloseWindowEvent.Listener> {
    public CloseWindowEvent(AmazonWebView webView) {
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

    public interface Listener extends EventListener {
        void handle(CloseWindowEvent event);
    }
}
