/*
 * Passes an SSL error from a web view to listeners, along with the handler tied to it. post gives
 * the listener the whole event, so the listener can read the error and act through the handler.
 */
package com.amazon.cloud9.event;

import android.net.http.SslError;

import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class SslErrorEvent extends WebViewEvent<SslErrorEvent.Listener> {

  /**
   * The event only carries the handler; any response through it is left to the listener that
   * handles the event.
   */
  private final AmazonSslErrorHandler sslErrorHandler;
  private final SslError sslError;

  public SslErrorEvent(AmazonWebView webView, AmazonSslErrorHandler sslErrorHandler, SslError sslError) {
    super(webView);
    this.sslErrorHandler = sslErrorHandler;
    this.sslError = sslError;
  }

  public AmazonSslErrorHandler getSslErrorHandler() {
    return sslErrorHandler;
  }

  public SslError getSslError() {
    return sslError;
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
    void handle(SslErrorEvent event);
  }
}
