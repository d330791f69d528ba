// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.ui.messages.snackbar;

public class SnackbarManager {
    public void updateView$1() {}
    public void showSnackbar(java.lang.Object a0) {}
    public org.chromium.chrome.browser.ui.messages.snackbar.SnackbarCollection mSnackbars;
    public boolean mActivityInForeground;
}
