/*
 * Signals that every tab has closed; it carries no data, and the bus uses getListenerClass to
 * route it to Listener implementations.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Event published when all Tabs have been closed.
 */
public class AllTabsClosedEvent implements Event<AllTabsClosedEvent.Listener> {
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
        void handle(AllTabsClosedEvent event);
    }
}
