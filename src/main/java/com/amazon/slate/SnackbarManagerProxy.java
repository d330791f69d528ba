package com.amazon.slate;

import org.chromium.chrome.browser.snackbar.Snackbar;
import org.chromium.chrome.browser.snackbar.SnackbarManager;

/**
 * Narrow interface over the SnackbarManager calls Slate uses, implemented by
 * SnackbarManagerProxyImpl.
 */
public interface SnackbarManagerProxy {
    void showSnackbar(Snackbar snackbar);

    void dismissSnackbars(SnackbarManager.SnackbarController controller);

    void dismissSnackbars(SnackbarManager.SnackbarController controller, Object actionData);
}
