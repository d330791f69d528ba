/*
 * Reports idle only when the tab manager has a current tab and that tab is not loading. With no
 * current tab, the browser counts as busy.
 */
package com.amazon.cloud9.idle;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;

/**
 * Checks if the CURRENT tab is loading to determine idle
 */
public class CurrentTabLoadingIdleChecker implements BrowserIdleManager.BrowserIdleChecker {

    private final TabManager tabManager;

    public CurrentTabLoadingIdleChecker(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public boolean isIdle() {
            Tab currentTab = tabManager.getCurrentTab();
            return currentTab != null && !currentTab.isLoading();
    }

}
