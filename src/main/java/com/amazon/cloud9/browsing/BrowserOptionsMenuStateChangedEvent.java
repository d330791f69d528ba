/*
 * Carries the options menu's new state to listeners; the event bus uses getListenerClass to pick
 * which registered listeners receive it, and calls post to hand it to a listener.
 */
package com.amazon.cloud9.browsing;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Posted (sticky) when the browser's options menu opens or closes.
 */
public class BrowserOptionsMenuStateChangedEvent implements Event<BrowserOptionsMenuStateChangedEvent.Listener> {

    public enum BrowserOptionsMenuState {
        OPENED, CLOSED
    }

    private final BrowserOptionsMenuState state;

    public BrowserOptionsMenuStateChangedEvent(final BrowserOptionsMenuState state) {
        this.state = state;
    }

    public BrowserOptionsMenuState getState() {
        return state;
    }

    /**
     * Delivery is a direct call, made on whatever thread calls post.
     */
    @Override
    public void post(final Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(BrowserOptionsMenuStateChangedEvent event);
    }
}
