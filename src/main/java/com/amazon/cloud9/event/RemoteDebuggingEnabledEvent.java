/*
 * A signal with no payload that remote debugging was enabled; since it has no fields, listeners
 * learn only that it happened when post calls handle.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class RemoteDebuggingEnabledEvent implements Event<RemoteDebuggingEnabledEvent.Listener> {

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public interface Listener extends EventListener {
    void handle(RemoteDebuggingEnabledEvent event);
  }
}
