/*
 * Signals that a web view requests focus. It holds nothing beyond what the constructor passes to
 * WebViewEvent, and post forwards the event to the listener's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class RequestFocusEvent extends WebViewEvent<RequestFocusEvent.Listener> {

  public RequestFocusEvent(AmazonWebView webView) {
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
    void handle(RequestFocusEvent event);
  }
}
