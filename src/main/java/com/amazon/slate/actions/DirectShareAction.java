package com.amazon.slate.actions;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.share.ShareHelper;
import org.chromium.chrome.browser.tab.Tab;

/**
 * An action for sharing the title and URL of the active tab directly.
 */
public final class DirectShareAction extends ChromeActivityBasedSlateAction {

    public DirectShareAction(ChromeActivity activity) {
        super(activity);
    }

    /**
     * Shares the title and URL of the tab that is active when run is called, not at construction.
     */
    @Override
    public void runImpl() {
        Tab mActiveTab = mActivity.getActivityTab();

        ShareHelper.share(true, mActivity, mActiveTab.getTitle(), mActiveTab.getUrl(), null);
    }
}
