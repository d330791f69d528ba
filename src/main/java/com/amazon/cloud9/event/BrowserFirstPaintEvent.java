/*
 * Carries a web view, passed up to the WebViewEvent base, along with a timestamp, and hands the
 * event to the nested Listener's handle method when posted.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Fired when the browser provides notice that a first paint has occurred.
 */
public class BrowserFirstPaintEvent extends WebViewEvent<BrowserFirstPaintEvent.Listener> {
    /**
     * Milliseconds since the Unix epoch, stored exactly as given and returned by getTime with no
     * conversion.
     */
    private final long epochTimeMillis;

    public BrowserFirstPaintEvent(final AmazonWebView webView, final long epochTimeMillis) {
        super(webView);
        this.epochTimeMillis = epochTimeMillis;
    }

    public long getTime() {
        return this.epochTimeMillis;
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
        void handle(BrowserFirstPaintEvent event);
    }
}
