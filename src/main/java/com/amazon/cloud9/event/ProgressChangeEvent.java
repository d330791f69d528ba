/*
 * Reports a web view's loading progress as an int; post passes the event to the listener's handle,
 * which reads the value through getProgress.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class ProgressChangeEvent extends WebViewEvent<ProgressChangeEvent.Listener> {

  /**
   * Stored as given with no range check, so any int the caller passes reaches listeners.
   */
  private final int progress;

  public ProgressChangeEvent(AmazonWebView webView, int progress) {
    super(webView);
    this.progress = progress;
  }

  public int getProgress() {
    return progress;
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
    void handle(ProgressChangeEvent event);
  }
}
