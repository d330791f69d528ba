/*
 * Goes back one entry in the active tab's history.
 */
package com.amazon.slate.actions;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Action to navigate back in the current webpage.
 */
public final class NavigateBackAction extends ChromeActivityBasedSlateAction {
    public NavigateBackAction(ChromeActivity activity) {
        super(activity);
    }

    @Override
    public final void runImpl() {
        Tab activeTab = mActivity.getActivityTab();

        // Does nothing when there is no active tab or no earlier entry to go back to.
        if ((activeTab != null) && activeTab.canGoBack()) {
            activeTab.goBack();
        }
    }
}
