/*
 * Carries three pixel measurements to listeners: the top-controls offset, the content offset and
 * the bottom overdraw height. It implements Event directly rather than extending WebViewEvent, so
 * no web view travels with it.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class OffsetsForFullScreenChangedEvent implements Event<OffsetsForFullScreenChangedEvent.Listener> {
  private final float topControlsOffsetYPx;
  private final float contentOffsetYPx;
  private final float overdrawBottomHeightPx;

  /**
   * Values are stored as given with no range checks, so negative or fractional pixel values pass
   * through unchanged.
   */
  public OffsetsForFullScreenChangedEvent(float topControlsOffsetYPx, float contentOffsetYPx, float overdrawBottomHeightPx) {
    this.topControlsOffsetYPx = topControlsOffsetYPx;
    this.contentOffsetYPx = contentOffsetYPx;
    this.overdrawBottomHeightPx = overdrawBottomHeightPx;
  }

  public float getTopControlsOffsetYPx() {
    return topControlsOffsetYPx;
  }

  public float getContentOffsetYPx() {
    return contentOffsetYPx;
  }

  public float getOverdrawBottomHeightPx() {
    return overdrawBottomHeightPx;
  }

  /**
   * Returns the Listener interface's class object, which pairs this event type with the listener
   * that post calls.
   */
  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  public interface Listener extends EventListener {
    void handle(OffsetsForFullScreenChangedEvent event);
  }
}
