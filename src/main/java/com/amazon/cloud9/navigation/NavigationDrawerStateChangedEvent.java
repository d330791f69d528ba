/*
 * Carries one NavigationDrawerState through the event bus. post delivers it by calling the
 * listener's onStateChanged with this event, and getListenerClass names Listener as the type it
 * targets.
 */
package com.amazon.cloud9.navigation;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * An Event object that contains NavigationDrawerState.
 *
 */
public class NavigationDrawerStateChangedEvent implements Event<NavigationDrawerStateChangedEvent.Listener> {

  /**
   * Set once at construction; each NavigationDrawerState constant builds and reuses a single event
   * for itself.
   */
  private final NavigationDrawerState drawerState;

  public NavigationDrawerStateChangedEvent(NavigationDrawerState drawerState) {
    this.drawerState = drawerState;
  }

  public interface Listener extends EventListener {
    public void onStateChanged(NavigationDrawerStateChangedEvent event);
  }

  @Override
  public void post(Listener listener) {
    listener.onStateChanged(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public NavigationDrawerState getDrawerState() {
    return drawerState;
  }
}
