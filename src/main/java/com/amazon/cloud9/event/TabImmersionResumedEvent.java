/*
 * Carries only a tab and a caller-given position to Listener implementations; post passes the
 * event to handle, and getListenerClass returns the same Listener type.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabImmersionResumedEvent extends TabEvent<TabImmersionResumedEvent.Listener> {

  public TabImmersionResumedEvent(Tab tab, int tabPosition) {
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
    void handle(TabImmersionResumedEvent event);
  }
}
