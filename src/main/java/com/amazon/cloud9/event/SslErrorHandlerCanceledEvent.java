/*
 * Signals that an SSL error handler for a web view was canceled. It carries nothing beyond the web
 * view given to WebViewEvent, and post forwards the event to handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class SslErrorHandlerCanceledEvent extends WebViewEvent<SslErrorHandlerCanceledEvent.Listener> {

  public SslErrorHandlerCanceledEvent(AmazonWebView webView) {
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
    void handle(SslErrorHandlerCanceledEvent event);
  }
}
