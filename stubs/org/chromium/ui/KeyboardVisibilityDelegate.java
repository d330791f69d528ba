// Stand-in for the Chromium engine's org.chromium.ui.KeyboardVisibilityDelegate (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui;

public class KeyboardVisibilityDelegate {
    public void showKeyboard(java.lang.Object a0) {}
    public void hideKeyboard(android.view.View a0) {}
    public static org.chromium.ui.KeyboardVisibilityDelegate sInstance = new KeyboardVisibilityDelegate();
}
