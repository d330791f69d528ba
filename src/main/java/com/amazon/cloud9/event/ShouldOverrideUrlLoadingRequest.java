/*
 * Asks listeners whether loading a URL in a web view should be overridden, with a Boolean answer
 * returned through EventForResult.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

import javax.annotation.CheckForNull;

public class ShouldOverrideUrlLoadingRequest extends EventForResult<ShouldOverrideUrlLoadingRequest.Listener, Boolean> {

  public interface Listener extends EventListener {

    /**
     * Handlers may return null, as CheckForNull marks, so callers must not unbox the result
     * without a null check.
     */
    @CheckForNull
    Boolean handle(ShouldOverrideUrlLoadingRequest event);
  }

  /**
   * Kept in this class, not passed to a WebViewEvent superclass, and exposed through getWebView.
   */
  private final AmazonWebView webView;
  private final String url;

  public ShouldOverrideUrlLoadingRequest(AmazonWebView webView, String url) {
    this.webView = webView;
    this.url = url;
  }

  @CheckForNull
  @Override
  protected Boolean postForResult(Listener listener) {
    return listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public AmazonWebView getWebView() {
    return webView;
  }

  public String getUrl() {
    return url;
  }
}
