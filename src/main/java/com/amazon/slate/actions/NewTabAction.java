/*
 * Counts a new tab button click in the session metrics when a session exists, then opens the given
 * URL in a new regular, non-incognito tab.
 */
package com.amazon.slate.actions;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.metrics.SessionMetrics;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.TabLaunchType;

/**
 * Action for handling the pressing of the new tab button.
 */
public final class NewTabAction extends OpenUrlSlateAction {
    public NewTabAction(ChromeActivity activity, String url) {
        super(activity, url);
    }

    @Override
    public final void runImpl() {
        NativeMetrics sessionMetrics =
                SessionMetrics.getInstance().mCurrentSession;
        if (sessionMetrics != null) {
            sessionMetrics.addCount("NewTabButtonClickCount", 1.0, Unit.NONE);
        }

        // super.runImpl is not called; the URL passed to the constructor is opened here through
        // the tab creator instead.
        mActivity
                .getTabCreator(/* incognito= */ false)
                .launchUrl(TabLaunchType.FROM_CHROME_UI, mUrl);
    }
}
