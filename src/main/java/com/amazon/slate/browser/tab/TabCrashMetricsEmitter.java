package com.amazon.slate.browser.tab;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Emits the crash metric (tabUnresponsive: page, foreground or background, open tabs, low memory,
 * history size) when the tab's renderer crashes, as the older tabs' SlateChromeTabObserver does.
 */
public class TabCrashMetricsEmitter extends EmptyTabObserver {
    /** The activity when the tab was made, or null; then the tab's activity at the crash. */
    public final ChromeActivity mActivity;

    public TabCrashMetricsEmitter(org.chromium.chrome.browser.app.ChromeActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCrash(Tab tab) {
        ChromeActivity activity = mActivity != null ? mActivity : ((BaseTab) tab).getActivity();
        if (activity != null) {
            // A crash in the tab in view shows the sad tab; a hidden tab's counts as background.
            new SlateChromeTabObserver(activity).onCrash(tab, !tab.isHidden());
        }
    }
}
