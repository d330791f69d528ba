/*
 * Reports that the tab at a given position was closed; the tab and position go to TabEvent, and
 * post passes the event to handle.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabClosedEvent extends TabEvent<TabClosedEvent.Listener> {

  public TabClosedEvent(Tab tab, int position) {
    super(tab, position);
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
    void handle(TabClosedEvent event);
  }
}
