// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.messages.snackbar.SnackbarCollection: the
// snackbars waiting to show, the current one first.
package org.chromium.chrome.browser.ui.messages.snackbar;

import java.util.ArrayDeque;
import java.util.Deque;

public class SnackbarCollection {
    public final Deque<Snackbar> mSnackbars = new ArrayDeque<>();
    public final Deque<Snackbar> mPersistentSnackbars = new ArrayDeque<>();

    public void add(Snackbar snackbar) {
        (snackbar.isTypePersistent() ? mPersistentSnackbars : mSnackbars).addFirst(snackbar);
    }

    public Snackbar getCurrent() {
        return !mSnackbars.isEmpty() ? mSnackbars.peekFirst() : mPersistentSnackbars.peekFirst();
    }

    public boolean isEmpty() {
        return mSnackbars.isEmpty() && mPersistentSnackbars.isEmpty();
    }

    /** Removes the current snackbar and tells its controller, with or without its action taken. */
    public Snackbar removeCurrent(boolean isAction) {
        Snackbar current = !mSnackbars.isEmpty() ? mSnackbars.pollFirst() : mPersistentSnackbars.pollFirst();
        if (current != null && current.mController != null) {
            if (isAction) {
                current.mController.onAction(current.mActionData);
            } else {
                current.mController.onDismissNoAction(current.mActionData);
            }
        }
        return current;
    }
}
