package com.amazon.cloud9.event;

/**
 * Base interface for event types that can be published to an {@link
 * com.amazon.cloud9.event.EventManager}.
 */
public interface Event<L> {
    /**
     * Dispatch this event to the given listener.
     *
     * @param listener The listener to dispatch this event to.
     */
    void dispatch(L listener);
}
