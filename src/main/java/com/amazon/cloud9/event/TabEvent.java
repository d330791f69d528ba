/*
 * Base for tab events: it stores the tab and a position and leaves post and getListenerClass to
 * subclasses, which bind L to their own Listener type.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public abstract class TabEvent<
    L extends EventListener>
    implements Event<L> {

  protected final Tab tab;
  protected final int tabPosition;

  public TabEvent(Tab tab) {
    // Reads tab.getPosition() once, here, so later moves of the tab don't change the stored
    // position.
    this(tab, tab.getPosition());
  }

  public TabEvent(Tab tab, int tabPosition) {
    this.tab = tab;
    this.tabPosition = tabPosition;
  }

  public long getTabId() {
    return tab.getId();
  }

  public int getTabPosition() {
    return tabPosition;
  }

  public Tab getTab() {
    return tab;
  }
}
