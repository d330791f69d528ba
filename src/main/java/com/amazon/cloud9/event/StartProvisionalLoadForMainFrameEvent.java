/*
 * Signals that a web view began a provisional main-frame load. Its only data is the web view
 * passed to WebViewEvent, and post forwards the event to the listener's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class StartProvisionalLoadForMainFrameEvent extends WebViewEvent<StartProvisionalLoadForMainFrameEvent.Listener> {

  public StartProvisionalLoadForMainFrameEvent(AmazonWebView view) {
    super(view);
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
    void handle(StartProvisionalLoadForMainFrameEvent event);
  }
}
