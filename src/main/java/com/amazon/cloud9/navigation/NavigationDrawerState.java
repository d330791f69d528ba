package com.amazon.cloud9.navigation;

/**
 * A enum class to represent three possible states for navigation drawer status.
 *
 */
public enum NavigationDrawerState {
  OPENED,
  CLOSED,
  SLIDING;

  private final NavigationDrawerStateChangedEvent event;

  private NavigationDrawerState() {
    // Built once per constant when the enum initializes. toEvent returns this same instance every
    // time.
    event = new NavigationDrawerStateChangedEvent(this);
  }

  public NavigationDrawerStateChangedEvent toEvent() {
    return this.event;
  }
}
