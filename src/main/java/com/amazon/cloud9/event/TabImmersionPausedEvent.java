/*
 * Notifies listeners with a tab and position and no other data; the constructor calls its tab
 * openerTab but stores it as the ordinary tab of TabEvent.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabImmersionPausedEvent extends TabEvent<TabImmersionPausedEvent.Listener> {

  public TabImmersionPausedEvent(Tab openerTab, int tabPosition) {
    super(openerTab, tabPosition);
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
    void handle(TabImmersionPausedEvent event);
  }
}
