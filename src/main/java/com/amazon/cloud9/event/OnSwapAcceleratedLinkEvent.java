/*
 * An event that holds only a requested tab id; post passes the event to a listener's handle
 * method, and getListenerClass returns the matching Listener type.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class OnSwapAcceleratedLinkEvent implements Event<OnSwapAcceleratedLinkEvent.Listener> {
    public interface Listener extends EventListener {
        void handle(OnSwapAcceleratedLinkEvent event);
    }

    /**
     * Id of the tab the swap is asked for, stored as given with no range or validity check.
     */
    private final long requestedTabId;

    public OnSwapAcceleratedLinkEvent(long requestedTabId) {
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

    public long getRequestedTabId() {
        return requestedTabId;
    }
}
