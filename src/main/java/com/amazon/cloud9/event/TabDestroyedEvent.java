/*
 * Tells Listener implementations that a tab was destroyed; post hands this event to one listener's
 * handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabDestroyedEvent extends TabEvent<TabDestroyedEvent.Listener> {
  public TabDestroyedEvent(Tab tab) {
    // Passes -1 as the position, so getTabPosition always returns -1 for this event.
    super(tab, -1);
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
    void handle(TabDestroyedEvent event);
  }
}
