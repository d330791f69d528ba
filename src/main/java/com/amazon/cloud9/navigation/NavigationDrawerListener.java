package com.amazon.cloud9.navigation;

import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.widgets.SidePanelLayout;

/**
 * This Listener is added to the sidePanel.open/close to monitor the Navigation Menu
 * Drawer's state of OPENED/SLIDING/CLOSED, and update them passively via Event Bus.
 * Note that a Sticky Event is used to guarantee the latest post is available to all
 * potentially-registered Listeners.
 *
 */
public class NavigationDrawerListener implements SidePanelLayout.SidePanel.PanelListener {

  private final EventManager eventManager;

  private NavigationDrawerState state;

  public NavigationDrawerListener(EventManager eventManager) {
    this.eventManager = eventManager;
  }

  @Override
  public void onClosed(SidePanelLayout.SidePanel panel) {
    state = NavigationDrawerState.CLOSED;
    // Posted as sticky, per the class note, so listeners that register later can still get the
    // latest state. The posted object is the single event shared by that state, not a new one.
    eventManager.postSticky(state.toEvent());
  }

  @Override
  public void onSliding(SidePanelLayout.SidePanel panel) {
    state = NavigationDrawerState.SLIDING;
    eventManager.postSticky(state.toEvent());
  }

  @Override
  public void onOpened(SidePanelLayout.SidePanel panel) {
    state = NavigationDrawerState.OPENED;
    eventManager.postSticky(state.toEvent());
  }
}
