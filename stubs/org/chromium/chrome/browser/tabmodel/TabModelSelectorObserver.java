// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

public interface TabModelSelectorObserver {
    default void onChange() {}

    default void onNewTabCreated(Tab tab, int creationState) {}

    default void onTabModelSelected(TabModel newModel, TabModel oldModel) {}

    default void onTabStateInitialized() {}

    default void onTabHidden(Tab tab) {}

    default void onDestroyed() {}
}
