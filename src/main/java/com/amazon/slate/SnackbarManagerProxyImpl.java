/*
 * Forwards each SnackbarManagerProxy call unchanged to the SnackbarManager given at construction,
 * adding no logic of its own.
 */
package com.amazon.slate;

import org.chromium.chrome.browser.ui.messages.snackbar.Snackbar;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;

public class SnackbarManagerProxyImpl implements SnackbarManagerProxy {

	/**
	 * Held for the proxy's lifetime; every call goes to this one manager.
	 */
	private final SnackbarManager mSnackbarManager;

	public SnackbarManagerProxyImpl(SnackbarManager snackbarManager) {
		mSnackbarManager = snackbarManager;
	}

	@Override
	public void showSnackbar(Snackbar snackbar) {
		mSnackbarManager.showSnackbar(snackbar);
	}

	@Override
	public void dismissSnackbars(SnackbarManager$SnackbarController controller) {
		mSnackbarManager.dismissSnackbars(controller);
	}

	@Override
	public void dismissSnackbars(SnackbarManager$SnackbarController controller, Object actionData) {
		mSnackbarManager.dismissSnackbars(controller, actionData);
	}

}
