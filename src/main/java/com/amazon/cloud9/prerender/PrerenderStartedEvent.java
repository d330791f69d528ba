/*
 * Announces that a prerender has begun and carries its origin and the live prerender handle.
 * Posting it calls the listener's handle method with this event, and getListenerClass names the
 * Listener interface as the type it is delivered to.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class PrerenderStartedEvent implements Event<PrerenderStartedEvent.Listener> {

    private final PrerenderOrigin origin;

    private final AmazonPrerenderHandle handle;

    public PrerenderStartedEvent(PrerenderOrigin origin, AmazonPrerenderHandle handle) {
        this.origin = origin;
        this.handle = handle;
    }

    /**
     * The URL is read from the handle on each call rather than stored.
     */
    public String getPrerenderUrl() {
        return handle.getUrl();
    }

    public PrerenderOrigin getOrigin() {
        return origin;
    }

    public AmazonPrerenderHandle getHandle() {
        return handle;
    }


    public static interface Listener extends EventListener {
        public void handle(PrerenderStartedEvent event);
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }
}
