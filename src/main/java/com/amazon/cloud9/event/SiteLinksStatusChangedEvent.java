/*
 * Reports a tab's site-links status as PENDING, AVAILABLE or NOT_AVAILABLE; post passes the event
 * to the listener's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class SiteLinksStatusChangedEvent implements Event<SiteLinksStatusChangedEvent.Listener> {

  public interface Listener extends EventListener {
    void handle(SiteLinksStatusChangedEvent event);
  }

  public enum SiteLinksStatus {
    PENDING,
    AVAILABLE,
    NOT_AVAILABLE
  }

  private final SiteLinksStatus siteLinksStatus;
  private final Tab tab;

  /**
   * Stores the tab and status unchecked; the Tab is held by reference, not copied, so listeners
   * see the tab object itself rather than a snapshot.
   */
  public SiteLinksStatusChangedEvent(Tab tab, SiteLinksStatus siteLinksStatus) {
    this.siteLinksStatus = siteLinksStatus;
    this.tab = tab;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public SiteLinksStatus getSiteLinksStatus() {
    return siteLinksStatus;
  }

  public Tab getTab() {
    return tab;
  }
}
