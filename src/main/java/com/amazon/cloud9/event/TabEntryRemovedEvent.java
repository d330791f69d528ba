/*
 * Signals removal of an entry identified by a long id; no Tab is held, getId returns the id as
 * given, and post passes the event to a listener's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class TabEntryRemovedEvent
    implements Event<TabEntryRemovedEvent.Listener> {

  private final long id;

  public TabEntryRemovedEvent(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }

  public Class<TabEntryRemovedEvent.Listener> getListenerClass() {
    return TabEntryRemovedEvent.Listener.class;
  }

  public void post(TabEntryRemovedEvent.Listener listener) {
    listener.handle(this);
  }

  public interface Listener extends EventListener {
    public void handle(TabEntryRemovedEvent event);
  }
}
