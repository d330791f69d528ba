// Stand-in for the Chromium engine's org.chromium.chrome.browser.util.ChromeAccessibilityUtil (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.util;

public class ChromeAccessibilityUtil {
    public static java.lang.Object get() {return null;}
}
