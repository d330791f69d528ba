/*
 * Carries a TabSecurityState value, and no tab, to Listener implementations; the state is fixed at
 * construction, returned unchanged by getSecurityState, and post passes the whole event to handle.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.TabSecurityState;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class TabSecurityStateChangedEvent
    implements Event<TabSecurityStateChangedEvent.Listener> {

  /**
   * Held as given; the constructor does not check it for null.
   */
  private final TabSecurityState securityState;

  public TabSecurityStateChangedEvent(TabSecurityState securityState) {
    this.securityState = securityState;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public TabSecurityState getSecurityState() {
    return securityState;
  }

  public interface Listener extends EventListener {
    void handle(TabSecurityStateChangedEvent event);
  }
}
