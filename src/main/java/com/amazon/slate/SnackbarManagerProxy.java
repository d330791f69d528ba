/*
 * Declares the snackbar operations the app uses: showing a snackbar, and dismissing snackbars by
 * controller or by controller together with action data.
 */
package com.amazon.slate;

import org.chromium.chrome.browser.ui.messages.snackbar.Snackbar;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;

public interface SnackbarManagerProxy {
    void showSnackbar(Snackbar snackbar);

    void dismissSnackbars(SnackbarManager$SnackbarController controller);

    void dismissSnackbars(SnackbarManager$SnackbarController controller, Object actionData);
}
