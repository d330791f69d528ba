/*
 * Carries one boolean, given at construction and read by isImmersibile, to Listener
 * implementations; it holds no tab, and post passes the event straight to the listener's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class TabImmersibilityChangedEvent
    implements Event<TabImmersibilityChangedEvent.Listener>{

  private final boolean isImmersibile;

  public TabImmersibilityChangedEvent(boolean isImmersible) {
    isImmersibile = isImmersible;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public boolean isImmersibile() {
    return isImmersibile;
  }

  public interface Listener extends EventListener {
    void handle(TabImmersibilityChangedEvent event);
  }
}
