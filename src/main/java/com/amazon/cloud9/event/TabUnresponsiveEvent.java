/*
 * Bundles eight values into an immutable event: the page transition type, the back/forward list, a
 * terminated flag, two URLs, and foreground and selection flags; post hands the event to one
 * listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonPageTransitionTypes;
import com.amazon.android.webkit.AmazonWebBackForwardList;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

import javax.annotation.CheckForNull;

public class TabUnresponsiveEvent implements Event<TabUnresponsiveEvent.Listener> {
  private final AmazonPageTransitionTypes pageTransitionType;
  private final AmazonWebBackForwardList backForwardList;
  private final boolean wasTerminated;
  @CheckForNull private final String url;
  @CheckForNull private final String originalUrl;
  private final boolean wasInForeground;
  private final boolean wasTabSelected;
  private final boolean newCrashMetricsBehavior;

  /**
   * Each argument is stored as given in its matching field with no validation; the back/forward
   * list is held by reference, so it is the caller's own object.
   */
  public TabUnresponsiveEvent(AmazonPageTransitionTypes pageTransitionType,
                              AmazonWebBackForwardList backForwardList,
                              boolean wasTerminated,
                              @CheckForNull String url,
                              @CheckForNull String originalUrl,
                              boolean wasInForeground,
                              boolean wasTabSelected,
                              boolean newCrashMetricsBehavior) {
    this.pageTransitionType = pageTransitionType;
    this.backForwardList = backForwardList;
    this.wasTerminated = wasTerminated;
    this.url = url;
    this.originalUrl = originalUrl;
    this.wasInForeground = wasInForeground;
    this.wasTabSelected = wasTabSelected;
    this.newCrashMetricsBehavior = newCrashMetricsBehavior;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public AmazonPageTransitionTypes getPageTransitionType() {
    return pageTransitionType;
  }

  public AmazonWebBackForwardList getBackForwardList() {
    return backForwardList;
  }

  /**
   * These was-prefixed accessors simply return the boolean stored by the constructor.
   */
  public boolean wasTerminated() {
    return wasTerminated;
  }

  /**
   * Returns the last constructor flag; the event itself does not act on it.
   */
  public boolean isNewCrashMetricsBehavior() {
    return newCrashMetricsBehavior;
  }

  @CheckForNull
  public String getUrl() {
    return url;
  }

  @CheckForNull
  public String getOriginalUrl() {
    return originalUrl;
  }

  public boolean wasInForeground() {
    return wasInForeground;
  }

  public boolean wasTabSelected() {
    return wasTabSelected;
  }

  public interface Listener extends EventListener {
    void handle(TabUnresponsiveEvent event);
  }
}
