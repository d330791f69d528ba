/*
 * Tells listeners that a web view produced a new history item. The constructor hands the web view
 * to WebViewEvent and keeps the item, and post calls the listener's handle with this event, from
 * which the item is read through getItem.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class NewHistoryItemEvent extends WebViewEvent<NewHistoryItemEvent.Listener> {

  private AmazonWebHistoryItem item;

  public NewHistoryItemEvent(AmazonWebView webView, AmazonWebHistoryItem item) {
    super(webView);
    this.item = item;
  }

  public AmazonWebHistoryItem getItem() {
    return item;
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
    void handle(NewHistoryItemEvent event);
  }
}
