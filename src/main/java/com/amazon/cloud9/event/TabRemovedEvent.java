/*
 * Event for a tab leaving the application that also records where the tab sat, dispatched through
 * its own Listener.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * An event for a Tab that is closed, removed or otherwise unregistered from the application.
 */
public class TabRemovedEvent extends TabEvent<TabRemovedEvent.Listener> {

    protected final int tabPosition;

    public TabRemovedEvent(Tab tab, int tabPosition) {
        super(tab, tabPosition);
        // The position goes to TabEvent and is also kept here, where the getTabPosition override
        // reads it.
        this.tabPosition = tabPosition;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public int getTabPosition() {
        return tabPosition;
    }

    public interface Listener extends EventListener {
        void handle(TabRemovedEvent event);
    }
}
