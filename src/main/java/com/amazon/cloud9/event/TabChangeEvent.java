/*
 * Event carrying one Tab; accept dispatches it to the EventObserver's handle overload for this
 * type, and the handler can read the tab back through getTab.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;

public class TabChangeEvent extends Event {

    private final Tab tab;

    public TabChangeEvent(final Tab tab) {
        this.tab = tab;
    }

    public Tab getTab() {
        return tab;
    }

    @Override
    public void accept(final EventObserver observer) {
        observer.handle(this);
    }

}
