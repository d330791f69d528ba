/*
 * Unlike the notification events here, it extends EventForResult with a View result type, and
 * postForResult returns whatever View the listener's handle gives back.
 */
package com.amazon.cloud9.event;

import android.view.View;

import com.amazon.cloud9.eventbus.EventListener;

/**
 * Requests a View to display while video is loading.
 */
public class VideoLoadingProgressViewRequest
    extends EventForResult<VideoLoadingProgressViewRequest.Listener, View> {

  @Override
  protected View postForResult(Listener listener) {
    return listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public interface Listener extends EventListener {
    View handle(VideoLoadingProgressViewRequest event);
  }
}
