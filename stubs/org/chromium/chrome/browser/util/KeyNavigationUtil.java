// Stand-in for the Chromium engine's org.chromium.chrome.browser.util.KeyNavigationUtil (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.util;

public class KeyNavigationUtil {
    public static boolean isGoDown(android.view.KeyEvent a0) {return false;}

    public static boolean isEnter(android.view.KeyEvent event) {
        return event != null && (event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == android.view.KeyEvent.KEYCODE_NUMPAD_ENTER);
    }
}
