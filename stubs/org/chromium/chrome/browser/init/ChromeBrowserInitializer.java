// Stand-in for the Chromium engine's org.chromium.chrome.browser.init.ChromeBrowserInitializer (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.init;

public class ChromeBrowserInitializer {
    public void handleSynchronousStartupInternal(boolean a0) {}
    public static org.chromium.chrome.browser.init.ChromeBrowserInitializer sChromeBrowserInitializer;
    public boolean mFullBrowserInitializationComplete;
}
