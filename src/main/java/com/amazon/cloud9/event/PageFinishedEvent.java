/*
 * Signals that a web view finished a page and carries the page URL, which the Nullable annotations
 * allow to be null. post hands the event to the listener's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

import javax.annotation.Nullable;

public class PageFinishedEvent extends WebViewEvent<PageFinishedEvent.Listener> {

  @Nullable
  private final String url;

  public PageFinishedEvent(AmazonWebView view, @Nullable String url) {
    super(view);
    this.url = url;
  }

  /**
   * Listeners must check for null before using the URL.
   */
  @Nullable
  public String getUrl() {
    return url;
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
    void handle(PageFinishedEvent event);
  }
}
