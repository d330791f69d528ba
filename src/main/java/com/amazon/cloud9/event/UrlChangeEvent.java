/*
 * Event tied to an AmazonWebView that carries a URL string and is delivered to listeners of its
 * nested Listener type, whose single handle method receives the event.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class UrlChangeEvent extends WebViewEvent<UrlChangeEvent.Listener> {

    private final String url;

    public UrlChangeEvent(final AmazonWebView webview, final String url) {
        super(webview);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void post(final Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(UrlChangeEvent event);
    }

}
