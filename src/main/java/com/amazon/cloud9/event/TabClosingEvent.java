/*
 * Reports a closing tab and its position through TabEvent; it has its own Listener type, separate
 * from TabClosedEvent's.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabClosingEvent extends TabEvent<TabClosingEvent.Listener> {

  public TabClosingEvent(Tab tab, int position) {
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
    void handle(TabClosingEvent event);
  }
}
