/*
 * A tab event fired before a navigation, adding a caller-supplied nanosecond timestamp to the tab
 * and its position; post hands the event to a listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * A TabEvent sent before a navigation, carrying the time of the event in nanoseconds.
 */
public class TabBeforeNavigationEvent extends TabEvent<TabBeforeNavigationEvent.Listener> {

    /**
     * Stored exactly as passed in and returned unchanged; no clock is read and no unit conversion
     * happens here.
     */
    private final long timeNanos;

    public TabBeforeNavigationEvent(Tab tab, int tabPosition, long timeNanos) {
        super(tab, tabPosition);
        this.timeNanos = timeNanos;
    }

    public long getTimeNanos() {
        return timeNanos;
    }

    public interface Listener extends EventListener {
        void handle(TabBeforeNavigationEvent event);
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }
}
