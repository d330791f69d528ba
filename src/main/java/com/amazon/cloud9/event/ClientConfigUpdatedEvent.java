/*
 * Delivers one ClientConfig to ClientConfigPublisher listeners. Unlike the other events shown, it
 * targets a listener interface declared elsewhere and passes the config rather than the event
 * itself.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.eventbus.Event;

/**
 * Delivers an updated client config to {@link ClientConfigPublisher.Listener}s.
 */
public final class ClientConfigUpdatedEvent implements Event<ClientConfigPublisher.Listener> {
    private final ClientConfig config;

    public ClientConfigUpdatedEvent(final ClientConfig config) {
        this.config = config;
    }

    @Override
    public Class<ClientConfigPublisher.Listener> getListenerClass() {
        return ClientConfigPublisher.Listener.class;
    }

    @Override
    public void post(final ClientConfigPublisher.Listener listener) {
        // Only the config reaches the listener; onUpdate never sees the event object.
        listener.onUpdate(config);
    }
}
