/*
 * Signals a title change for the entry with the given long id; the event holds only the id, not
 * the title, and post passes it to the listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class TabEntryTitleChangedEvent
    implements Event<TabEntryTitleChangedEvent.Listener> {

  private final long id;

  public TabEntryTitleChangedEvent(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }

  public Class<TabEntryTitleChangedEvent.Listener> getListenerClass() {
    return TabEntryTitleChangedEvent.Listener.class;
  }

  public void post(TabEntryTitleChangedEvent.Listener listener) {
    listener.handle(this);
  }

  public interface Listener extends EventListener {
    public void handle(TabEntryTitleChangedEvent event);
  }
}
