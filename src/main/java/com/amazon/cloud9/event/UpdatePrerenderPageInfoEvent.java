/*
 * Pairs a web view with a MainFrameRequestedEvent and delivers both to Listener implementations;
 * post calls handle with this event, and getMainFrameRequestedEvent returns the wrapped event
 * unchanged.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class UpdatePrerenderPageInfoEvent
    extends WebViewEvent<UpdatePrerenderPageInfoEvent.Listener> {

  /**
   * Held by reference, so listeners see the very object the caller passed in.
   */
  private final MainFrameRequestedEvent mainFrameRequestedEvent;

  public UpdatePrerenderPageInfoEvent(AmazonWebView webView,
      MainFrameRequestedEvent mainFrameRequestedEvent) {
    super(webView);
    this.mainFrameRequestedEvent = mainFrameRequestedEvent;
  }

  public MainFrameRequestedEvent getMainFrameRequestedEvent() {
    return mainFrameRequestedEvent;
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
    void handle(UpdatePrerenderPageInfoEvent event);
  }
}
