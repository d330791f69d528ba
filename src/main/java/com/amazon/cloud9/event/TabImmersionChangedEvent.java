/*
 * Reports a tab, its position and the isImmersed flag to Listener implementations; post passes the
 * event to handle and getListenerClass returns the matching Listener type.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabImmersionChangedEvent
    extends TabEvent<TabImmersionChangedEvent.Listener> {

  private final boolean isImmersed;

  public TabImmersionChangedEvent(Tab tab, int tabPosition, boolean immersed) {
    super(tab, tabPosition);
    isImmersed = immersed;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public boolean isImmersed() {
    return isImmersed;
  }

  public interface Listener extends EventListener {
    void handle(TabImmersionChangedEvent event);
  }
}
