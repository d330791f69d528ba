// Stand-in for the Chromium engine's org.chromium.ui.util.KeyboardNavigationListener (not in this tree): a key
// listener that moves focus on Tab / Shift+Tab to the views its subclass names, and hands Enter to the subclass.
package org.chromium.ui.util;

import android.view.KeyEvent;
import android.view.View;

public abstract class KeyboardNavigationListener implements View.OnKeyListener {
    public KeyboardNavigationListener() {}

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_TAB && event.getAction() == KeyEvent.ACTION_DOWN) {
            View next = event.isShiftPressed() ? getNextFocusBackward() : getNextFocusForward();
            if (next != null) return next.requestFocus();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            return handleEnterKeyPress();
        }
        return false;
    }

    public View getNextFocusForward() {
        return null;
    }

    public View getNextFocusBackward() {
        return null;
    }

    public boolean handleEnterKeyPress() {
        return false;
    }
}
