package com.amazon.slate.actions;

import org.chromium.chrome.browser.app.ChromeActivity;

/**
 * An action run against the browser activity it was made for: {@link #run()} does the action's
 * {@link #runImpl()}, unless that activity is already finishing or destroyed. Actions that need no
 * activity are made with null and always run.
 */
public abstract class ChromeActivityBasedSlateAction implements Runnable {
    public final ChromeActivity mActivity;

    public ChromeActivityBasedSlateAction(ChromeActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        if (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed())) {
            return;
        }
        runImpl();
    }

    public abstract void runImpl();
    public java.lang.Object fragmentManager;
}
