/*
 * Goes forward one entry in the active tab's history.
 */
package com.amazon.slate.actions;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Action for navigating forward in the active tab.
 */
public final class NavigateForwardAction extends ChromeActivityBasedSlateAction {
    public NavigateForwardAction(ChromeActivity activity) {
        super(activity);
    }

    @Override
    public final void runImpl() {
        Tab activeTab = mActivity.getActivityTab();

        // Does nothing when there is no active tab or no later entry to go forward to.
        if ((activeTab != null) && activeTab.canGoForward()) {
            activeTab.goForward();
        }
    }
}
