/*
 * A data-free event: post passes this instance to the listener's handle method, and
 * getListenerClass returns the nested Listener interface, so only listeners bound under that
 * interface are the ones registered for it.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class AllPasswordsClearedEvent implements Event<AllPasswordsClearedEvent.Listener> {
    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(AllPasswordsClearedEvent event);
    }
}
