// Stand-in for the Chromium engine's org.chromium.ui.util.KeyboardNavigationListener (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.util;

public class KeyboardNavigationListener {
    public KeyboardNavigationListener() {}
    public android.view.View getNextFocusForward() {return null;}
    public android.view.View getNextFocusBackward() {return null;}
}
