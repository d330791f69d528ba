/*
 * Holds a view to display plus the callback that goes with it, and hands both to the nested
 * Listener's handle method in the event. The event neither attaches the view nor calls the
 * callback; the listener does both.
 */
package com.amazon.cloud9.event;

import android.view.View;

import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Fired when AMAZON Webkit would like the front-end to display this view. Hiding the view is
 * signalled separately via {@link CustomViewHiddenEvent}.
 */
public class CustomViewShownEvent implements Event<CustomViewShownEvent.Listener> {
    private final View view;
    /**
     * Kept by reference so the listener that shows the view can use it later. It is never invoked
     * here.
     */
    private final AmazonWebChromeClient.CustomViewCallback callback;

    public CustomViewShownEvent(final View view, final AmazonWebChromeClient.CustomViewCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public View getView() {
        return this.view;
    }

    public AmazonWebChromeClient.CustomViewCallback getCallback() {
        return this.callback;
    }

    public interface Listener extends EventListener {
        void handle(CustomViewShownEvent event);
    }
}
