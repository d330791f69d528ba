// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelector (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public interface TabModelSelector {
    default void openNewTab(java.lang.Object a0, int a1, org.chromium.chrome.browser.tab.Tab a2, boolean a3) {}
}
