/*
 * Pairs a web view, passed to the WebViewEvent base, with the load-times object reported for it,
 * and hands both to the nested Listener's handle method in the event.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonDocumentLoadTimes;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Notifies of observed load times for a document.
 */
public class DocumentLoadTimesEvent extends WebViewEvent<DocumentLoadTimesEvent.Listener> {
    /**
     * Stored and returned by reference without copying or a null check, so listeners see whatever
     * object the creator passed in.
     */
    private final AmazonDocumentLoadTimes loadTimes;

    public DocumentLoadTimesEvent(AmazonWebView webView, AmazonDocumentLoadTimes loadTimes) {
        super(webView);
        this.loadTimes = loadTimes;
    }

    public AmazonDocumentLoadTimes getLoadTimes() {
        return this.loadTimes;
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
        void handle(DocumentLoadTimesEvent event);
    }
}
