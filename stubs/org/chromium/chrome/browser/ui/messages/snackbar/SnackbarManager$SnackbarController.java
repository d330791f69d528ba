// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.ui.messages.snackbar;

public interface SnackbarManager$SnackbarController {
    default void onDismissNoAction(java.lang.Object a0) {}
    default void onAction(java.lang.Object a0) {}
}
