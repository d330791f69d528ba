/*
 * Carries a web view and a URL string to Listener implementations; the URL is fixed at
 * construction and returned by getUrl, and post calls the listener's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class UrlLoadPendingEvent extends WebViewEvent<UrlLoadPendingEvent.Listener> {
  private final String url;

  public UrlLoadPendingEvent(AmazonWebView androidWebView, String url) {
    super(androidWebView);
    this.url = url;
  }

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
    void handle(UrlLoadPendingEvent event);
  }
}
