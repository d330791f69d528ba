package com.amazon.cloud9.app;

/**
 * Lifecycle and visibility callbacks forwarded from the activity that owns the controller.
 */
public interface ViewController {
    /**
     * Called to show the controller, must include making the controller visibly appear
     */
    void show();

    /**
     * Called to hide the controller, including making the controller visibly disappear
     */
    void hide();

    /**
     * Handler for when the back button is pressed
     *
     * @return false if caller should handle processing, true if not
     */
    boolean onBackPressed();

    /**
     * Callback for when a configuration change occurs
     */
    void onConfigurationChanged();

    /**
     * Callback to notify when the activity attached to this controller is paused
     */
    void onPause();

    /**
     * Callback to notify when the activity attached to this controller is resumed
     */
    void onResume();

    /**
     * Callback to notify when the activity attached to this controller is destroyed.
     */
    void onDestroy();
}
