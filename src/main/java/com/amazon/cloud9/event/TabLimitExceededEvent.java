/*
 * Holds no data at all: post calls the listener's handle with this event and getListenerClass
 * returns the nested Listener type.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class TabLimitExceededEvent implements Event<TabLimitExceededEvent.Listener> {
  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public interface Listener extends EventListener {
    void handle(TabLimitExceededEvent event);
  }
}
