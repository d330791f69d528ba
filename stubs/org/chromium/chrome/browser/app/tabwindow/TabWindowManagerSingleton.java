// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabwindow.TabWindowManagerSingleton (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.app.tabwindow;

public class TabWindowManagerSingleton {
    public static java.lang.Object sInstance;
    public static org.chromium.chrome.browser.app.tabmodel.DefaultTabModelSelectorFactory sSelectorFactoryForTesting;
}
