package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.event.ClientConfigUpdatedEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Publishes the client config to its listeners through the event bus. The latest config is posted
 * sticky, so a listener registered later receives it at once.
 */
@NonnullByDefault
public class ClientConfigPublisher {

    /**
     * Receives each published client config.
     */
    public interface Listener extends EventListener {
        void onUpdate(ClientConfig config);
    }

    private final EventBus eventBus;
    private final RefreshableClientConfig config;

    public ClientConfigPublisher(final EventBus eventBus, final RefreshableClientConfig config) {
        this.eventBus = eventBus;
        this.config = config;
    }

    public void registerListener(final Listener listener) {
        eventBus.register(Listener.class, listener);
    }

    public void deregisterListener(final Listener listener) {
        eventBus.unregister(Listener.class, listener);
    }

    public ClientConfig getLatestConfig() {
        return config.get();
    }

    /**
     * Posts the latest config to the listeners.
     */
    public void publish() {
        eventBus.postSticky(new ClientConfigUpdatedEvent(config.get()));
    }

    /**
     * Fetches the config afresh and publishes it if it changed.
     */
    public void refresh() {
        if (config.refresh()) {
            publish();
        }
    }
}
