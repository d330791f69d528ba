/*
 * A stateless event with one shared instance. post calls onCorPfmChanged with no arguments, so
 * listeners learn only that the event happened.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class CorPfmHasChangedEvent implements Event<CorPfmHasChangedEvent.Listener> {
    /**
     * Because the constructor is private and the event holds no state, this single instance can be
     * posted any number of times.
     */
    public static final CorPfmHasChangedEvent INSTANCE = new CorPfmHasChangedEvent();

    private CorPfmHasChangedEvent() {}

    @Override
    public void post(Listener listener) {
        listener.onCorPfmChanged();
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void onCorPfmChanged();
    }
}
