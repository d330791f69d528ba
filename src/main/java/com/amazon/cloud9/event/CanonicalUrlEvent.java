/*
 * Event carrying a URL and its canonical form; post hands it to a Listener, whose class
 * getListenerClass returns for routing.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class CanonicalUrlEvent implements Event<CanonicalUrlEvent.Listener> {
    private final String originalUrl;
    private final String canonicalUrl;

    /**
     * Both URLs are stored as given, with no null check.
     */
    public CanonicalUrlEvent(final String originalUrl, final String canonicalUrl) {
        this.originalUrl = originalUrl;
        this.canonicalUrl = canonicalUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getCanonicalUrl() {
        return canonicalUrl;
    }

    /** {@inheritDoc} */
    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(CanonicalUrlEvent event);
    }
}
