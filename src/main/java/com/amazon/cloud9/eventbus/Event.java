package com.amazon.cloud9.eventbus;

/**
 * An event posted on an {@link EventBus} to the listeners of its listener class.
 */
public interface Event<L extends EventListener> {
    /**
     * Delivers this event to one listener.
     */
    void post(L listener);

    /**
     * The listener class this event is posted to.
     */
    Class<L> getListenerClass();
}
