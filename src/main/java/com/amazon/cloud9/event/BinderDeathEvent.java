/*
 * A data-free event: post hands this instance to the nested Listener's handle method, and
 * getListenerClass returns that interface as the registration key.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Fired when a binder dies.
 */
public class BinderDeathEvent implements Event<BinderDeathEvent.Listener> {
    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(BinderDeathEvent event);
    }
}
