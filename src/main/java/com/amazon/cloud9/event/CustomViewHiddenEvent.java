/*
 * A data-free event: post hands this instance to the nested Listener's handle method, and
 * getListenerClass returns that interface as its registration key.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class CustomViewHiddenEvent implements Event<CustomViewHiddenEvent.Listener> {
    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(CustomViewHiddenEvent event);
    }
}
