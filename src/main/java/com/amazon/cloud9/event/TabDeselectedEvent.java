/*
 * Tells Listener implementations that a tab was deselected, passing the tab and the position the
 * caller supplies; post calls the listener's handle with this event.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabDeselectedEvent extends TabEvent<TabDeselectedEvent.Listener> {
  public TabDeselectedEvent(Tab tab, int tabPosition) {
    super(tab, tabPosition);
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public interface Listener extends EventListener {
    void handle(TabDeselectedEvent event);
  }
}
