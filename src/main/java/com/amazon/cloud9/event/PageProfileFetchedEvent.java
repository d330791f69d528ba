/*
 * Delivers a fetched PageProfile together with the page load id, the user agent, whether the page
 * ran on the cloud and whether it was prerendered. It implements Event directly, so no web view
 * travels with it. Both constructors end in one body, and the four-argument form delegates with
 * wasPrerendered set to false.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.pageprofile.PageProfile;

public class PageProfileFetchedEvent implements Event<PageProfileFetchedEvent.Listener> {
  private final PageProfile pageProfile;
  private final String pageLoadId;
  private final String pageUserAgent;
  private final boolean isPageOnCloud;
  private final boolean wasPrerendered;

  /**
   * Example: new PageProfileFetchedEvent(profile, id, ua, true) gives isPageOnCloud true and
   * wasPrerendered false.
   */
  public PageProfileFetchedEvent(PageProfile pageProfile, String pageLoadId, String pageUserAgent,
                                 boolean isPageOnCloud) {
    this(pageProfile, pageLoadId, pageUserAgent, isPageOnCloud, false);
  }

  /**
   * Every field is assigned here, so both constructors leave the event fully set.
   */
  public PageProfileFetchedEvent(PageProfile pageProfile, String pageLoadId, String pageUserAgent,
                                 boolean isPageOnCloud, boolean wasPrerendered) {
    this.pageProfile = pageProfile;
    this.pageLoadId = pageLoadId;
    this.pageUserAgent = pageUserAgent;
    this.isPageOnCloud = isPageOnCloud;
    this.wasPrerendered = wasPrerendered;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public PageProfile getPageProfile() {
    return pageProfile;
  }

  public String getPageLoadId() {
    return pageLoadId;
  }

  public String getPageUserAgent() {
    return pageUserAgent;
  }

  public boolean isPageOnCloud() {
    return isPageOnCloud;
  }

  public boolean wasPrerendered() {
    return wasPrerendered;
  }

  public interface Listener extends EventListener {
    void handle(PageProfileFetchedEvent event);
  }
}
