package com.amazon.slate.fire_tv;

import android.os.Handler;
import android.view.Window;

import org.chromium.base.CommandLine;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;

/** Helper class to support one-time display of a launch window for the Slate activity. */
public final class LaunchScreenHelper {

    /** A helper object to listen for the first visually non-empty paint of the root tab. */
    final EmptyTabObserver mTabObserver =
            new EmptyTabObserver() {
                @Override
                public void didFirstVisuallyNonEmptyPaint(Tab tab) {
                    // Recorded under the first-paint name; the timeout path uses a different
                    // histogram.
                    hideLaunchScreen("FireTv.LaunchScreen.Dismiss.FirstPaint");
                }
            };
    /** Callback to invoke after the launch window is dismissed. */
    private final Runnable mCleanupCallback;
    /**
     * Bound to the looper of the creating thread. hideLaunchScreen clears all of its pending
     * messages.
     */
    final Handler mTimeoutHandler = new Handler();
    final FireTvSlateActivity mActivity;

    /** Create a helper for the launch window of the given activity. */
    public LaunchScreenHelper(FireTvSlateActivity activity, Runnable cleanupCallback) {
        mActivity = activity;
        mCleanupCallback = cleanupCallback;
    }

    /**
     * Hides the launch window if it is visible. A launch screen is hidden automatically when the
     * first paint of the root tab of the activity is complete.
     *
     * @param dismissType Add a UMA histogram for this type
     */
    public void hideLaunchScreen(String dismissType) {
        // The fragment is found by tag, so it must have been added as "LaunchScreenFragmentTag".
        LaunchScreenFragment launchScreenFragment = (LaunchScreenFragment) mActivity
                .getFragmentManager().findFragmentByTag("LaunchScreenFragmentTag");

        // A missing or hidden fragment makes this a no-op, so the metric and cleanup run only
        // while the screen is shown.
        if (launchScreenFragment != null && launchScreenFragment.isVisible()) {
            // Fade the window out; the fragment dismisses itself when the animation ends.
            Window window = launchScreenFragment.getDialog().getWindow();
            // Without a window nothing fades, and this call does not dismiss the fragment.
            if (window != null) {
                window.getDecorView()
                        .animate()
                        .alpha(0.0f)
                        .setListener(launchScreenFragment)
                        .setDuration(500)
                        .start();
            }

            // Record how the launch window is hidden (first paint or timeout).
            RecordHistogram.recordCount100Histogram(dismissType, 1);

            // Stops first-paint callbacks so that later paints don't re-enter this method.
            Tab activityTab = mActivity.getActivityTab();
            if (activityTab != null && mTabObserver != null) {
                activityTab.removeObserver(mTabObserver);
            }

            if (mTimeoutHandler != null) {
                // A null token removes every pending callback and message, which cancels a queued
                // timeout.
                mTimeoutHandler.removeCallbacksAndMessages(null);
            }

            if (mCleanupCallback != null) {
                mCleanupCallback.run();
            }
        }
    }

    /** Returns true if automatic window dismiss is disabled in the Command Line. */
    static boolean isAutoDismissDisabled() {
        return CommandLine.getInstance().hasSwitch("disable-ftv-launch-screen-auto-dismiss");
    }
}
