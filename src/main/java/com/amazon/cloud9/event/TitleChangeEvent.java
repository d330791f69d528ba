/*
 * Reports a tab's title, which may be null, with the position read from the tab when the event is
 * built; post passes the event to handle.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

import javax.annotation.CheckForNull;

public class TitleChangeEvent extends TabEvent<TitleChangeEvent.Listener> {
  @CheckForNull private final String title;

  /**
   * Uses the one-argument TabEvent constructor, so tab.getPosition() runs here.
   */
  public TitleChangeEvent(Tab tab, @CheckForNull String title) {
    super(tab);
    this.title = title;
  }

  @CheckForNull
  public String getTitle() {
    return title;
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
    void handle(TitleChangeEvent event);
  }
}
