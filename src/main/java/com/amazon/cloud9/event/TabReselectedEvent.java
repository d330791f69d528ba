/*
 * Delivers a tab and a caller-given position to Listener implementations; post calls handle with
 * this event, and no other state is kept.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabReselectedEvent extends TabEvent<TabReselectedEvent.Listener> {
  public TabReselectedEvent(Tab tab, int tabPosition) {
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
    void handle(TabReselectedEvent event);
  }
}
