package com.amazon.cloud9.event;

/**
 * Event published when all Tabs have been closed.
 */
public class AllTabsClosedEvent implements EventObserver.Event {
    /** {@inheritDoc} */
    @Override
    public void dispatch(EventObserver listener) {
        // Passing this with its own static type selects the AllTabsClosedEvent overload of handle.
        listener.handle(this);
    }
}
