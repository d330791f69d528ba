// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelUtils (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public class TabModelUtils {
    public static void selectTabById(java.lang.Object a0, java.lang.Object a1, int a2) {}
}
