/*
 * Signals a URL change for the entry with the given long id; only the id is stored, not the URL,
 * and post hands the event to a listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class TabEntryUrlChangedEvent
    implements Event<TabEntryUrlChangedEvent.Listener> {

  private final long id;

  public TabEntryUrlChangedEvent(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }

  public Class<TabEntryUrlChangedEvent.Listener> getListenerClass() {
    return TabEntryUrlChangedEvent.Listener.class;
  }

  public void post(TabEntryUrlChangedEvent.Listener listener) {
    listener.handle(this);
  }

  public interface Listener extends EventListener {
    public void handle(TabEntryUrlChangedEvent event);
  }
}
