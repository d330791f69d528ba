/*
 * Carries no data and signals that all history was cleared. post calls the given listener's
 * handle, and getListenerClass names the Listener interface the bus uses to route it.
 */
package com.amazon.cloud9.history;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * User has cleared all history.
 */
public class AllHistoryClearedEvent implements Event<AllHistoryClearedEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(AllHistoryClearedEvent event);
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<AllHistoryClearedEvent.Listener> getListenerClass() {
        return Listener.class;
    }

}
