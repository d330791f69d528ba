package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Represents a user switch.
 */
public class UserSwitchEvent implements Event<UserSwitchEvent.Listener> {
  /**
   * Holds no data; post calls the listener's handle with this event, and getListenerClass returns
   * the nested Listener type so both use one type.
   */
  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public interface Listener extends EventListener {
    void handle(UserSwitchEvent event);
  }
}
