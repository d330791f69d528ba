/*
 * Delivers a web view and its timing data to Listener implementations; the timings object is
 * stored by reference at construction and returned by getTimings, while post passes the event to
 * handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebTimings;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class WebTimingsEvent extends WebViewEvent<WebTimingsEvent.Listener> {
  private final AmazonWebTimings timings;

  public WebTimingsEvent(AmazonWebView webView, AmazonWebTimings timings) {
    super(webView);
    this.timings = timings;
  }

  public AmazonWebTimings getTimings() {
    return timings;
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
    void handle(WebTimingsEvent event);
  }
}
