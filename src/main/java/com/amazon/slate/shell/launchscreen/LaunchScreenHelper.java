package com.amazon.slate.shell.launchscreen;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.url.GURL;

/**
 * Written from its callers: the launch screen of a single-tab activity. It covers the window from
 * start-up until the tab's first page has loaded (or a timeout passes), then hides and runs the
 * cleanup callback; the way it was hidden is counted under the given histogram prefix.
 */
public final class LaunchScreenHelper {
    /** How long the launch screen may stay up without a loaded page. */
    public static final long TIMEOUT_MS = 5000L;

    public final ChromeActivity mActivity;
    public final Runnable mCleanupCallback;
    public final String mMetricPrefix;
    public final Dialog mDialog;
    public final Handler mTimeoutHandler = new Handler(Looper.getMainLooper());
    public final EmptyTabObserver mTabObserver =
            new EmptyTabObserver() {
                @Override
                public void onPageLoadFinished(TabImpl tab, GURL url) {
                    hideLaunchScreen("FirstPaint");
                }
            };

    public LaunchScreenHelper(ChromeActivity activity, Runnable cleanupCallback, String metricPrefix, int themeId) {
        mActivity = activity;
        mCleanupCallback = cleanupCallback;
        mMetricPrefix = metricPrefix;
        mDialog = new Dialog(activity, themeId);
        mDialog.setContentView(new View(activity));
        mDialog.setOnCancelListener(dialog -> activity.finish());
    }

    /** Shows the launch screen unless the activity is restarting with saved state (null then). */
    public static LaunchScreenHelper createLaunchScreenHelperAndShowLaunchScreenIfNeeded(
            ChromeActivity activity, Runnable cleanupCallback, String metricPrefix, int themeId) {
        if (activity.getSavedInstanceState() != null) {
            return null;
        }
        LaunchScreenHelper helper = new LaunchScreenHelper(activity, cleanupCallback, metricPrefix, themeId);
        helper.mDialog.show();
        helper.mTimeoutHandler.postDelayed(() -> helper.hideLaunchScreen("Timeout"), TIMEOUT_MS);
        return helper;
    }

    public EmptyTabObserver getTabObserver() {
        return mTabObserver;
    }

    public void hideLaunchScreen(String dismissType) {
        if (!mDialog.isShowing()) {
            return;
        }
        mDialog.dismiss();
        RecordHistogram.recordCount100Histogram(mMetricPrefix + dismissType, 1);
        mTimeoutHandler.removeCallbacksAndMessages(null);
        if (mActivity.getActivityTab() != null) {
            mActivity.getActivityTab().removeObserver(mTabObserver);
        }
        if (mCleanupCallback != null) {
            mCleanupCallback.run();
        }
    }
}
