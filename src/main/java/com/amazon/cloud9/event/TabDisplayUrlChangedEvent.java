/*
 * Reports a tab's new display URL together with the tab and its position; post forwards the event
 * to a listener's handle, and getDisplayUrl returns the string given at construction.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabDisplayUrlChangedEvent extends TabEvent<TabDisplayUrlChangedEvent.Listener> {
  private final String displayUrl;

  public TabDisplayUrlChangedEvent(Tab tab, int tabPosition, String displayUrl) {
    super(tab, tabPosition);
    this.displayUrl = displayUrl;
  }

  public String getDisplayUrl() {
    return displayUrl;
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
    void handle(TabDisplayUrlChangedEvent event);
  }
}
