/*
 * Requests a placeholder thumbnail for a page's url and title. Because it extends EventForResult
 * instead of a plain Event, the listener returns a BitmapPromise rather than nothing.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.BitmapPromise;
import com.amazon.cloud9.eventbus.EventListener;

public class PlaceholderThumbnailRequest extends EventForResult<PlaceholderThumbnailRequest.Listener, BitmapPromise> {
  public interface Listener extends EventListener {
    BitmapPromise handle(PlaceholderThumbnailRequest event);
  }

  private final String url;
  private final String title;

  public PlaceholderThumbnailRequest(String url, String title) {
    this.url = url;
    this.title = title;
  }

  /**
   * Passes this request to the listener and returns the listener's BitmapPromise unchanged.
   */
  @Override
  protected BitmapPromise postForResult(Listener listener) {
    return listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public String getUrl() {
    return url;
  }

  public String getTitle() {
    return title;
  }
}
