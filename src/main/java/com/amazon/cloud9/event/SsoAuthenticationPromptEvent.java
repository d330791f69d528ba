/*
 * Carries an authentication prompt from a web view to listeners: the auth handler plus the host
 * and realm being asked about. Listeners receive the whole event through handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonAuthHandler;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class SsoAuthenticationPromptEvent extends WebViewEvent<SsoAuthenticationPromptEvent.Listener> {

  /**
   * Kept as given so that the listener handling the event can answer the prompt through
   * getAuthHandler; host and realm are also stored unchecked.
   */
  private final AmazonAuthHandler handler;
  private final String host;
  private final String realm;

  public SsoAuthenticationPromptEvent(AmazonWebView webView, AmazonAuthHandler handler, String host, String realm) {
    super(webView);
    this.handler = handler;
    this.host = host;
    this.realm = realm;
  }

  public AmazonAuthHandler getAuthHandler() {
    return handler;
  }

  public String getHost() {
    return host;
  }

  public String getRealm() {
    return realm;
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
    void handle(SsoAuthenticationPromptEvent event);
  }
}
