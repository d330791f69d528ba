// Stand-in for the Chromium engine's org.chromium.chrome.browser.base.SplitChromeApplication (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.base;

public class SplitChromeApplication extends org.chromium.chrome.browser.base.SplitCompatApplication {
    public static void addObserver(java.lang.Object a0) {}
    public boolean isBrowserProcess() {return false;}
    public java.lang.Object PRIVATE_DATA_DIRECTORY_SUFFIX;
    public void postCommandLineInit() {}
}
