/*
 * Wraps a web view through the WebViewEvent base with no extra data, and post gives the event to
 * one Listener's handle method.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class TabNavigationEvent extends WebViewEvent<TabNavigationEvent.Listener> {
  public TabNavigationEvent(AmazonWebView webView) {
    super(webView);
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
    void handle(TabNavigationEvent event);
  }
}
