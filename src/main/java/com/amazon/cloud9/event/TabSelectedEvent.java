/*
 * Notifies Listener implementations with a tab and the position passed by the caller, which is not
 * read from the tab; post calls handle with this event.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabSelectedEvent extends TabEvent<TabSelectedEvent.Listener> {
  public TabSelectedEvent(Tab tab, int position) {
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
    void handle(TabSelectedEvent event);
  }
}
