/*
 * Announces a saved page's status as PENDING, SUCCEEDED or FAILED, along with an Android Context
 * that listeners can use; post passes the event to the listener's handle.
 */
package com.amazon.cloud9.event;

import android.content.Context;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class SavedPageStatusChangedEvent implements Event<SavedPageStatusChangedEvent.Listener> {

  public interface Listener extends EventListener {
    void handle(SavedPageStatusChangedEvent event);
  }

  /**
   * Exactly three states, so a switch over this value needs these three cases to be exhaustive.
   */
  public enum SavedPageStatus {
    PENDING,
    SUCCEEDED,
    FAILED
  }

  private final Context context;
  private final SavedPageStatus savedPageStatus;

  public SavedPageStatusChangedEvent(Context context, SavedPageStatus savedPageStatus) {
    this.context = context;
    this.savedPageStatus = savedPageStatus;
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public Context getContext() {
    return context;
  }

  public SavedPageStatus getSavedPageStatus() {
    return savedPageStatus;
  }
}
