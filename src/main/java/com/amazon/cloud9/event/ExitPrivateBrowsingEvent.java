/*
 * An event that carries no data. post passes the event to the given listener's handle method, and
 * getListenerClass returns Listener.class as the listener type this event belongs to.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class ExitPrivateBrowsingEvent implements Event<ExitPrivateBrowsingEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(ExitPrivateBrowsingEvent event);
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#post(com.amazon.cloud9.eventbus.EventListener)
     */
    @Override
    public void post(Listener listener) {
        // Delivery is synchronous on the caller's thread; the listener receives this same
        // instance.
        listener.handle(this);
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#getListenerClass()
     */
    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }
}
