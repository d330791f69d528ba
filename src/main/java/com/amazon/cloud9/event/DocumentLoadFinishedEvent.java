/*
 * Carries only a web view, passed to the WebViewEvent base, and hands the event to the nested
 * Listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Notifies that a document load has finished.
 */
public class DocumentLoadFinishedEvent extends WebViewEvent<DocumentLoadFinishedEvent.Listener> {
    public DocumentLoadFinishedEvent(AmazonWebView webView) {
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
        void handle(DocumentLoadFinishedEvent event);
    }
}
