/*
 * Snackbar controller whose action and no-action dismissal callbacks both do nothing, so any
 * snackbar using it has no follow-up.
 */
package com.amazon.slate;

import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;

public final class SlateActivity$6 implements SnackbarManager$SnackbarController {
    public SlateActivity$6() {
    }

    @Override
    public final void onDismissNoAction(Object object) {
    }

    @Override
    public final void onAction(Object object) {
    }
}
