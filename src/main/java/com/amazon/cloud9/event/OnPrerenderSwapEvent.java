/*
 * Bundles the data for a prerender swap on a web view: the id of the requesting tab, the
 * prerender's origin, whether rendering had completed, and the prerender handle. It passes the web
 * view to WebViewEvent and otherwise only stores and returns these values. post hands the whole
 * event to the listener's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.prerender.PrerenderOrigin;

public class OnPrerenderSwapEvent extends WebViewEvent<OnPrerenderSwapEvent.Listener> {

  private final long requestedTabId;
  private final PrerenderOrigin prerenderOrigin;
  /**
   * Captured once at construction, so it reflects the rendering state when the event was built and
   * does not track later changes.
   */
  private final boolean hasCompletedRendering;
  private final AmazonPrerenderHandle handle;

  public OnPrerenderSwapEvent(AmazonWebView webView, long requestedTabId, PrerenderOrigin prerenderOrigin, boolean hasCompletedRendering, AmazonPrerenderHandle handle) {
    super(webView);
    this.requestedTabId = requestedTabId;
    this.prerenderOrigin = prerenderOrigin;
    this.hasCompletedRendering = hasCompletedRendering;
    this.handle = handle;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public long getRequestedTabId() {
    return requestedTabId;
  }

  public PrerenderOrigin getPrerenderOrigin() {
    return prerenderOrigin;
  }

  public boolean hasCompletedRendering() {
    return hasCompletedRendering;
  }

  public AmazonPrerenderHandle getHandle() {
    return handle;
  }

  public interface Listener extends EventListener {
    void handle(OnPrerenderSwapEvent event);
  }
}
