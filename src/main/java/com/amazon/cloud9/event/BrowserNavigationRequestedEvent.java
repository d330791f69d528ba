/*
 * Immutable pair of a navigation request type and a target tab id, handed whole to the nested
 * Listener's handle method when posted. Listeners read both values through getters, and neither
 * can change after construction.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Contains information about a navigation request
 */
public class BrowserNavigationRequestedEvent
        implements Event<BrowserNavigationRequestedEvent.Listener> {
    private final NavigationRequestType requestType;
    /**
     * A primitive long, so it can never be absent. The meaning of any particular value, such as
     * zero or a negative, is left to whoever creates the event.
     */
    private final long requestedTabId;

    /**
     * requestType is stored without a null check, so getRequestType can return null if the caller
     * passes null.
     */
    public BrowserNavigationRequestedEvent(
            NavigationRequestType requestType,
            long requestedTabId) {
        this.requestType = requestType;
        this.requestedTabId = requestedTabId;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    /**
     * Returns the requested NavigationRequestType.
     */
    public NavigationRequestType getRequestType() {
        return requestType;
    }

    /**
     * Returns the requested tab id.
     */
    public long getRequestedTabId() {
        return requestedTabId;
    }

    public interface Listener extends EventListener {
        void handle(BrowserNavigationRequestedEvent event);
    }
}
