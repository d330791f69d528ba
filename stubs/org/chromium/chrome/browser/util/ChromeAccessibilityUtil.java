// Stand-in for the Chromium engine's org.chromium.chrome.browser.util.ChromeAccessibilityUtil (not in this tree): the
// engine's accessibility state, one for the browser; a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.util;

public class ChromeAccessibilityUtil {
    private static final ChromeAccessibilityUtil sInstance = new ChromeAccessibilityUtil();

    public static ChromeAccessibilityUtil get() {return sInstance;}
}
