// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.messages.snackbar.Snackbar (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.ui.messages.snackbar;

public class Snackbar {
    public static java.lang.Object make(java.lang.Object a0, java.lang.Object a1, int a2, int a3) {return null;}
}
