/*
 * Immutable event that tells listeners a page URL's device-favorite state: favorite is true when
 * the page became a favorite and false when it stopped being one. The bus posts it to each
 * listener of the class that getListenerClass returns, and post hands the event to that listener's
 * handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Posted when a page is made a device favorite, or stops being one.
 */
public class DeviceFavoriteChangedEvent implements Event<DeviceFavoriteChangedEvent.Listener> {

    private final String url;
    private final boolean favorite;

    public DeviceFavoriteChangedEvent(final String url, final boolean favorite) {
        this.url = url;
        this.favorite = favorite;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFavorite() {
        return favorite;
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
        void handle(DeviceFavoriteChangedEvent event);
    }
}
