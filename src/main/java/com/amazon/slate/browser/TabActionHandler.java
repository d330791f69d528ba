/*
 * Declares what an implementer provides: opening tabs or URLs with a launch type, closing every
 * tab, showing, hiding, toggling and querying the tab switcher, and exposing its TabModelSelector.
 */
package com.amazon.slate.browser;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;

public interface TabActionHandler {

    public Tab openNewTab(TabModel.TabLaunchType launchType);

    public Tab openNewTab(String url, TabModel.TabLaunchType launchType);

    public Tab openUrl(
            String url, int pendingTabId, final TabModel.TabLaunchType tabLaunchType);

    public void closeAllTabs();

    public boolean isTabSwitcherVisible();

    public void toggleTabSwitcher();

    public void showTabSwitcher();

    public void hideTabSwitcher();

    public TabModelSelector getTabModelSelector();
}
