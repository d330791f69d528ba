/*
 * Loads the start page in the active tab as a link navigation and counts the home button click in
 * the current session metrics.
 */
package com.amazon.slate.actions;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.metrics.SessionMetrics;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

/**
 * Home Button Action that is used to open the application's home/landing page.
 */
public final class NavigateHomeAction extends ChromeActivityBasedSlateAction {
    public NavigateHomeAction(final ChromeActivity activity) {
        super(activity);
    }

    @Override
    public final void runImpl() {
        Tab activeTab = mActivity.getActivityTab();

        // With no active tab, nothing loads and no click is counted.
        if (activeTab != null) {
            activeTab.loadUrl(new LoadUrlParams("chrome://start-page/", PageTransition.LINK));
            NativeMetrics sessionMetrics =
                    SessionMetrics.getInstance().mCurrentSession;
            // The session may not exist; the navigation still happens, but the count is skipped.
            if (sessionMetrics != null) {
                sessionMetrics.addCount("HomeButtonClickCount", 1.0, Unit.NONE);
            }
        }
    }
}
