/*
 * Signals that an entry with a long id was inserted; it holds no Tab, only that id, which getId
 * returns, and post hands the event to one listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class TabEntryInsertedEvent
    implements Event<TabEntryInsertedEvent.Listener> {

  private final long id;

  public TabEntryInsertedEvent(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }

  public Class<TabEntryInsertedEvent.Listener> getListenerClass() {
    return TabEntryInsertedEvent.Listener.class;
  }

  public void post(TabEntryInsertedEvent.Listener listener) {
    listener.handle(this);
  }

  public interface Listener extends EventListener {
    public void handle(TabEntryInsertedEvent event);
  }
}
