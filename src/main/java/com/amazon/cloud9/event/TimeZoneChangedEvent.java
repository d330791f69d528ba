/*
 * A single shared instance signals a time zone change; the private constructor keeps any other
 * instance from being made.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class TimeZoneChangedEvent implements Event<TimeZoneChangedEvent.Listener> {
  private TimeZoneChangedEvent() {}
  public static final TimeZoneChangedEvent INSTANCE = new TimeZoneChangedEvent();

  @Override
  public void post(Listener listener) {
    // Calls onTimeZoneChanged with no argument, since the event carries no data.
    listener.onTimeZoneChanged();
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public interface Listener extends EventListener {
    void onTimeZoneChanged();
  }
}
