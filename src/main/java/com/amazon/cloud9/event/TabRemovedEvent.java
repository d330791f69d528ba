package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;

/**
 * An event for a Tab that is closed, removed or otherwise unregistered from the application.
 */
public class TabRemovedEvent extends TabEvent {

    /**
     * The position is passed to super and also kept here. getTabPosition returns this copy.
     */
    protected final int tabPosition;

    public TabRemovedEvent(Tab tab, int tabPosition) {
        super(tab, tabPosition);
        this.tabPosition = tabPosition;
    }

    @Override
    public void dispatch(EventObserver listener) {
        listener.handle(this);
    }

    @Override
    public int getTabPosition() {
        return tabPosition;
    }
}
