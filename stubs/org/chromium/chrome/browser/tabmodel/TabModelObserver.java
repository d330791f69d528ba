// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelObserver (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public interface TabModelObserver {
    default void didAddTab(org.chromium.chrome.browser.tab.Tab a0, int a1, int a2, boolean a3) {}
    default void willCloseTab(org.chromium.chrome.browser.tab.Tab a0, boolean a1) {}
    default void restoreCompleted() {}
}
