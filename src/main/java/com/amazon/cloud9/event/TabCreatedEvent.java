/*
 * Carries a newly created tab, its position and the id of the tab it came from to Listener
 * implementations; post hands the event to one listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabCreatedEvent extends TabEvent<TabCreatedEvent.Listener> {
  private final long sourceTabId;

  public TabCreatedEvent(Tab tab, int tabPosition, long sourceTabId) {
    super(tab, tabPosition);
    this.sourceTabId = sourceTabId;
  }

  /**
   * Reads the tab's manager at each call rather than keeping one on the event.
   */
  public EventManager getEventManager() {
    return tab.getEventManager();
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public long getSourceTabId() {
    return sourceTabId;
  }

  public interface Listener extends EventListener {
    void handle(TabCreatedEvent event);
  }
}
