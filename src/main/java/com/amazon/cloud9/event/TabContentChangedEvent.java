/*
 * Reports that a tab's content changed, carrying the tab, its position and a tab id.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;

public class TabContentChangedEvent extends TabEvent<TabContentChangedEvent.Listener> {

  private final long tabId;

  public TabContentChangedEvent(Tab tab, int position, long tabId) {
    super(tab, position);
    this.tabId = tabId;
  }

  /**
   * Overrides TabEvent's getTabId to return the id passed to the constructor, which may differ
   * from any id the Tab object holds.
   */
  @Override
  public long getTabId() {
    return tabId;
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
    void handle(TabContentChangedEvent event);
  }
}
