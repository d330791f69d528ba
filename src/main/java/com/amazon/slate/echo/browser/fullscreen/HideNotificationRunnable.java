package com.amazon.slate.echo.browser.fullscreen;

/**
 * Hides the notification and clears the controller's reference to this runnable.
 */
public final class HideNotificationRunnable implements Runnable {
  private final FullscreenNotificationController controller;

  public HideNotificationRunnable(FullscreenNotificationController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.hide();
    // Clearing the reference signals that there is no pending hide left to cancel.
    controller.mHideNotificationRunnable = null;
  }
}
