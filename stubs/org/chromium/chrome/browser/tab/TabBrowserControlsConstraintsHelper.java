// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabBrowserControlsConstraintsHelper (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tab;

public class TabBrowserControlsConstraintsHelper {
    public static void update(int a0, org.chromium.chrome.browser.tab.TabImpl a1, boolean a2) {}

    public static void update(int constraints, org.chromium.chrome.browser.tab.Tab tab, boolean animate) {}
}
