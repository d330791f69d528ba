/*
 * Reports idle only when the tab manager returns a tab list in which no tab is loading. A null
 * list counts as busy. An empty list counts as idle, because the loop finds nothing loading.
 */
package com.amazon.cloud9.idle;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;

import java.util.List;

/**
 * Returns idle when no tabs are loading. Not idle when the tab list is unavailable.
 */
public class AnyTabLoadingIdleChecker implements BrowserIdleManager.BrowserIdleChecker {

    private final TabManager tabManager;

    public AnyTabLoadingIdleChecker(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public boolean isIdle() {
        boolean idle = false;
        List<Tab> tabList = tabManager.getTabs();
        if (tabList != null) {
            boolean isTabLoading = false;
            // The loop stops at the first loading tab, since one such tab is enough to make the
            // result false.
            for (Tab tab : tabList) {
                if (tab.isLoading()) {
                    isTabLoading = true;
                    break;
                }
            }
            idle = !isTabLoading;
        }
        return idle;
    }
}
