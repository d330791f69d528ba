package com.amazon.slate.actions;

import com.amazon.slate.metrics.SessionMetrics;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;

/**
 * An action for stopping the loading of, or reloading, the current page,
 * depending on whether it is loaded or in the process of loading.
 */
public final class StopReloadAction extends ChromeActivityBasedSlateAction {

    public StopReloadAction(ChromeActivity activity) {
        super(activity);
    }

    @Override
    public void runImpl() {
        Tab tab = mActivity.getActivityTab();
        // With no active tab there is nothing to stop or reload.
        if (tab == null) return;
        // The loading state picks the action, and each branch records its own button metric before
        // acting.
        if (tab.isLoading()) {
            SessionMetrics.getInstance().onStopButtonClick();
            tab.getWebContents().stop();
        } else {
            SessionMetrics.getInstance().onReloadButtonClick();
            tab.getWebContents().getNavigationController().reload(true);
        }
    }
}
