// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController:
// told when a snackbar's action is taken or it goes without one.
package org.chromium.chrome.browser.ui.messages.snackbar;

public interface SnackbarManager$SnackbarController {
    default void onAction(Object actionData) {}

    default void onDismissNoAction(Object actionData) {}
}
