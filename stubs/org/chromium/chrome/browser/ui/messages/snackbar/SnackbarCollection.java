// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.messages.snackbar.SnackbarCollection (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.ui.messages.snackbar;

public class SnackbarCollection {
    public void removeCurrent(boolean a0) {}
    public java.lang.Object mSnackbars;
    public java.lang.Object mPersistentSnackbars;
}
