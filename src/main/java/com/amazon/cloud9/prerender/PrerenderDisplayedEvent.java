/*
 * Immutable event that carries the URL and origin of a prerender once it is displayed. The event
 * bus uses getListenerClass to pick which listeners get the event, and post to deliver it to each
 * one.
 */
package com.amazon.cloud9.prerender;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class PrerenderDisplayedEvent implements Event<PrerenderDisplayedEvent.Listener> {
    private final String url;
    private final PrerenderOrigin origin;

    public PrerenderDisplayedEvent(String url, PrerenderOrigin origin) {
        this.url = url;
        this.origin = origin;
    }

    public String getPrerenderUrl() {
        return url;
    }

    public PrerenderOrigin getOrigin() {
        return origin;
    }

    /**
     * Double dispatch: the bus hands over a listener, and the event calls that listener's typed
     * handler with itself.
     */
    @Override
    public void post(PrerenderDisplayedEvent.Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(PrerenderDisplayedEvent event);
    }
}
