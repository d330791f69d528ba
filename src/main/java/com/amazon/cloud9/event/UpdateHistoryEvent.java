/*
 * Event for a web view adding a URL to its history, with reload set to true when the entry came
 * from reloading the page. The view is passed to the WebViewEvent constructor. post calls the
 * listener's handle method, and getListenerClass names UpdateHistoryEvent.Listener as the
 * interface that receives it.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Posted when a web view adds a page to its history, or reloads it.
 */
public class UpdateHistoryEvent extends WebViewEvent<UpdateHistoryEvent.Listener> {

    private final String url;
    private final boolean reload;

    public UpdateHistoryEvent(AmazonWebView view, String url, boolean reload) {
        super(view);
        this.url = url;
        this.reload = reload;
    }

    public String getUrl() {
        return url;
    }

    public boolean isReload() {
        return reload;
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
        void handle(UpdateHistoryEvent event);
    }
}
