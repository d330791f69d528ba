/*
 * Immutable event that carries the URL and origin of a prerender once it finishes.
 * getListenerClass tells the bus which listeners receive it, and post calls each listener's handle
 * method.
 */
package com.amazon.cloud9.prerender;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class PrerenderFinishedEvent implements Event<PrerenderFinishedEvent.Listener> {
    private final String url;
    private final PrerenderOrigin origin;

    public PrerenderFinishedEvent(String url, PrerenderOrigin origin) {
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
     * Called by the bus once per registered listener; passes this event straight to that
     * listener's handle method.
     */
    @Override
    public void post(PrerenderFinishedEvent.Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(PrerenderFinishedEvent event);
    }
}
