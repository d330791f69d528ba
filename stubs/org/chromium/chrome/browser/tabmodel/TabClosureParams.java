// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabClosureParams: which tabs to
// close, and how.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

import java.util.Collections;
import java.util.List;

public class TabClosureParams {
    public final List<Tab> tabs;
    public final boolean isAllTabs;
    public final Tab recommendedNextTab;
    public final boolean uponExit;
    public final boolean allowUndo;
    public final boolean hideTabGroups;
    public final boolean saveToTabRestoreService;
    public final int tabCloseType;
    public final Runnable undoRunnable;
    public final boolean isTabGroup;

    public TabClosureParams(List tabs, boolean isAllTabs, Tab recommendedNextTab, boolean uponExit,
            boolean allowUndo, boolean hideTabGroups, boolean saveToTabRestoreService, int tabCloseType,
            Runnable undoRunnable, boolean isTabGroup) {
        this.tabs = tabs;
        this.isAllTabs = isAllTabs;
        this.recommendedNextTab = recommendedNextTab;
        this.uponExit = uponExit;
        this.allowUndo = allowUndo;
        this.hideTabGroups = hideTabGroups;
        this.saveToTabRestoreService = saveToTabRestoreService;
        this.tabCloseType = tabCloseType;
        this.undoRunnable = undoRunnable;
        this.isTabGroup = isTabGroup;
    }

    public static TabClosureParams$Builder closeTab(Tab tab) {
        return new TabClosureParams$Builder(Collections.singletonList(tab), false);
    }

    public static TabClosureParams$Builder closeTabs(List<Tab> tabs) {
        return new TabClosureParams$Builder(tabs, false);
    }

    public static TabClosureParams$Builder closeAllTabs() {
        return new TabClosureParams$Builder(null, true);
    }
}
