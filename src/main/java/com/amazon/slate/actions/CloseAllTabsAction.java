/*
 * Closes every tab in both tab models of the activity, one model after the other, with the same
 * close-all-tabs parameters.
 */
package com.amazon.slate.actions;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tabmodel.TabClosureParams;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;

/** Action to close all open tabs in all tab models associated with this activity. */
public final class CloseAllTabsAction extends ChromeActivityBasedSlateAction {
    public CloseAllTabsAction(ChromeActivity activity) {
        super(activity);
    }

    @Override
    public final void runImpl() {
        TabClosureParams closeAllTabsParams = TabClosureParams.closeAllTabs().build();
        TabModelSelectorBase selector = mActivity.getTabModelSelector();

        // Model false is the regular model and true the incognito one, so regular tabs close
        // first.
        selector.getModel(false).getTabRemover().closeTabs(closeAllTabsParams, false, null);
        selector.getModel(true).getTabRemover().closeTabs(closeAllTabsParams, false, null);
    }
}
