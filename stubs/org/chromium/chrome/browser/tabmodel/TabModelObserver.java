// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelObserver.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

public interface TabModelObserver {
    default void didSelectTab(Tab tab, int type, int lastId) {}

    default void willAddTab(Tab tab, int type) {}

    default void didAddTab(Tab tab, int type, int creationState, boolean markedForSelection) {}

    default void willCloseTab(Tab tab, boolean didCloseAlone) {}

    default void didRemoveTabForClosure(Tab tab) {}

    default void onFinishingTabClosure(Tab tab) {}

    default void didMoveTab(Tab tab, int newIndex, int curIndex) {}

    default void restoreCompleted() {}

    default void tabRemoved(Tab tab) {}

    /** Tabs closed with undo allowed: they can come back until their closure is committed. */
    default void onTabClosePending(java.util.List<Tab> tabs, boolean isAllTabs) {}

    /** A pending closure was undone: the tab is back in the model. */
    default void tabClosureUndone(Tab tab) {}
}
