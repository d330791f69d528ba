/*
 * Sends one boolean, returned by isBookmarked, to Listener implementations without naming a tab;
 * post hands the event to handle and getListenerClass returns that Listener type.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class TabIsBookmarkedChangedEvent
    implements Event<TabIsBookmarkedChangedEvent.Listener> {

  private final boolean bookmarked;

  public TabIsBookmarkedChangedEvent(boolean bookmarked) {
    this.bookmarked = bookmarked;
  }

  public boolean isBookmarked() {
    return bookmarked;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public interface Listener extends EventListener {
    void handle(TabIsBookmarkedChangedEvent event);
  }
}
