// Stand-in for the Chromium engine's org.chromium.chrome.browser.util.KeyNavigationUtil (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.util;

public class KeyNavigationUtil {
    public static boolean isGoDown(android.view.KeyEvent a0) {return false;}
}
