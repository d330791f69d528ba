/*
 * Wraps one exception and delivers it by handing the whole event to the nested Listener's handle
 * method, so listeners read the exception through getCause.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Fired when a binder throws an error.
 */
public class BinderErrorEvent implements Event<BinderErrorEvent.Listener> {
    /**
     * Stored as given, even null. getCause is a plain getter on this event, not a Throwable
     * method, since the event is not itself an exception.
     */
    private final Exception cause;

    public BinderErrorEvent(Exception e) {
        this.cause = e;
    }

    public Exception getCause() {
        return this.cause;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(BinderErrorEvent event);
    }
}
