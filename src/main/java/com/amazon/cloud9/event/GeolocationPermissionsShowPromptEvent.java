/*
 * Event that carries the origin of a page asking for location access, together with the web view's
 * callback for answering. Listeners receive it through post, which calls their handle method. The
 * event makes no decision itself; the answer is given only through the callback it carries.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Posted when a page asks for the device's location: the prompt answers through the callback.
 */
public class GeolocationPermissionsShowPromptEvent implements Event<GeolocationPermissionsShowPromptEvent.Listener> {

    private final String origin;
    /**
     * Held here but never invoked by this class, so a listener can answer after the event has been
     * delivered.
     */
    private final AmazonGeolocationPermissions.Callback callback;

    public GeolocationPermissionsShowPromptEvent(final String origin,
            final AmazonGeolocationPermissions.Callback callback) {
        this.origin = origin;
        this.callback = callback;
    }

    public String getOrigin() {
        return origin;
    }

    public AmazonGeolocationPermissions.Callback getCallback() {
        return callback;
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
        void handle(GeolocationPermissionsShowPromptEvent event);
    }
}
