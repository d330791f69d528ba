/*
 * Event for the start of a page load. It carries the web view (passed to the WebViewEvent
 * constructor), the URL and a favicon bitmap; none of these is checked for null here. Listeners
 * that implement PageStartedEvent.Listener receive it through post, which calls their handle
 * method.
 */
package com.amazon.cloud9.event;

import android.graphics.Bitmap;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Posted when a web view starts loading a page.
 */
public class PageStartedEvent extends WebViewEvent<PageStartedEvent.Listener> {

    private final String url;
    private final Bitmap favicon;

    public PageStartedEvent(AmazonWebView view, String url, Bitmap favicon) {
        super(view);
        this.url = url;
        this.favicon = favicon;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getFavicon() {
        return favicon;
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
        void handle(PageStartedEvent event);
    }
}
