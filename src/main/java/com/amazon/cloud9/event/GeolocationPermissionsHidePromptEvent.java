/*
 * Carries no data, so the event type alone is the signal and one instance can be posted any number
 * of times.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Emitted when the geolocation permission prompt should be hidden.
 */
public class GeolocationPermissionsHidePromptEvent implements Event<GeolocationPermissionsHidePromptEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(GeolocationPermissionsHidePromptEvent event);
    }

    @Override
    public void post(final GeolocationPermissionsHidePromptEvent.Listener listener) {
        listener.handle(this);
    }

	@Override
	public Class<Listener> getListenerClass() {
		return Listener.class;
	}

}
