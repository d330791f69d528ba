package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * The WebStorageFullEvent notifies the web browser that the maximum size of web storage has been
 * exceeded.
 */
public class WebStorageFullEvent implements Event<WebStorageFullEvent.Listener> {

  /**
   * Carries no size or origin; listeners get only the notice that storage is full.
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
    void handle(WebStorageFullEvent event);
  }
}
