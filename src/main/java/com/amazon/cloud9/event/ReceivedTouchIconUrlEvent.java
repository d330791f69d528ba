/*
 * Tells listeners that a web view received a touch icon URL. The string is stored unchecked and is
 * read through getTouchIconUrl inside the listener's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class ReceivedTouchIconUrlEvent extends WebViewEvent<ReceivedTouchIconUrlEvent.Listener> {

  private final String touchIconUrl;

  public ReceivedTouchIconUrlEvent(AmazonWebView webView, String touchIconUrl) {
    super(webView);
    this.touchIconUrl = touchIconUrl;
  }

  public String getTouchIconUrl() {
    return touchIconUrl;
  }

  /**
   * Passes the event itself, so the listener reads the URL from it.
   */
  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public interface Listener extends EventListener {
    void handle(ReceivedTouchIconUrlEvent event);
  }
}
