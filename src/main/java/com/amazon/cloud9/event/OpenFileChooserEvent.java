/*
 * Carries a file-chooser request to listeners: the callback that receives the chosen Uri, the
 * accept-type string and the capture flag. post passes the whole event to the listener's handle.
 */
package com.amazon.cloud9.event;

import android.net.Uri;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class OpenFileChooserEvent implements Event<OpenFileChooserEvent.Listener> {

  /**
   * The event only holds this callback; whichever listener handles the event is the one that can
   * deliver a chosen Uri through it.
   */
  private final AmazonValueCallback<Uri> callback;
  private final String acceptType;
  private final boolean capture;

  public OpenFileChooserEvent(AmazonValueCallback<Uri> callback, String acceptType, boolean capture) {
    this.callback = callback;
    this.acceptType = acceptType;
    this.capture = capture;
  }

  public AmazonValueCallback<Uri> getValueCallback() {
    return callback;
  }

  public String getAcceptType() {
    return acceptType;
  }

  public boolean isCapture() {
    return capture;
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
    void handle(OpenFileChooserEvent event);
  }
}
