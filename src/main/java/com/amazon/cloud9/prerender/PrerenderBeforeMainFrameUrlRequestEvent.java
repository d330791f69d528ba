/*
 * Event-bus message that pairs a prerender's main frame URL request with the origin of that
 * prerender. Delivery works by double dispatch: the bus finds listeners through getListenerClass,
 * and post hands this event to each listener's handle method.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Carries a prerender's main frame URL request together with the prerender's origin.
 */
public class PrerenderBeforeMainFrameUrlRequestEvent implements Event<PrerenderBeforeMainFrameUrlRequestEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(PrerenderBeforeMainFrameUrlRequestEvent event);
    }

    private final PrerenderOrigin origin;
    private final AmazonUrlRequest request;

    public PrerenderBeforeMainFrameUrlRequestEvent(final PrerenderOrigin origin,
                                                   final AmazonUrlRequest request) {
        super();
        this.origin = origin;
        this.request = request;
    }

    public PrerenderOrigin getOrigin() {
        return origin;
    }

    public AmazonUrlRequest getRequest() {
        return request;
    }

    /**
     * The event calls the listener itself, so the bus needs no knowledge of the Listener method
     * signature.
     */
    @Override
    public void post(final Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

}
