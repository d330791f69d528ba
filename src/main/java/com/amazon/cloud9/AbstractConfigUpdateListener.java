package com.amazon.cloud9;

import com.amazon.cloud9.discovery.model.ClientConfig;

/**
 * Convenience wrapper around a ClientConfigPublisher instance that waits on
 * the latest snapshot being retrieved and deregisters the listener during onDestroy.
 */
public abstract class AbstractConfigUpdateListener implements ClientConfigPublisher.Listener {
    private final ClientConfigPublisher publisher;

    public AbstractConfigUpdateListener(final ClientConfigPublisher publisher) {
        this.publisher = publisher;
        // Registration happens in the constructor, so the listener is live at once and stays
        // registered until onDestroy is called.
        this.publisher.registerListener(this);
    }

    @Override
    public abstract void onUpdate(ClientConfig snapshot);
    
    public void await() {
        // The returned config is discarded; the call is made only for its effect on the publisher.
        publisher.getLatestConfig();
    }
    
    public void onDestroy() {
        this.publisher.deregisterListener(this);
    }
}
