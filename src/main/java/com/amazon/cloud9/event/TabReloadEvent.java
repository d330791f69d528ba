/*
 * Carries a tab and a position from the caller; getListenerClass and post both use the nested
 * Listener type, whose handle receives this event.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabReloadEvent extends TabEvent<TabReloadEvent.Listener> {

  public TabReloadEvent(Tab tab, int tabPosition) {
    super(tab, tabPosition);

  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  public interface Listener extends EventListener {
    void handle(TabReloadEvent event);
  }
}
