/*
 * Adapts LaunchScreenHelper to a Runnable: running it hides the launch screen and records the
 * dismissal under the timeout histogram name.
 */
package com.amazon.slate.fire_tv;

final class LaunchScreenTimeoutRunnable implements Runnable {
    private final LaunchScreenHelper helper;

    @Override
    public void run() {
        helper.hideLaunchScreen("FireTv.LaunchScreen.Dismiss.Timeout");
    }

    LaunchScreenTimeoutRunnable(LaunchScreenHelper helper) {
        this.helper = helper;
    }
}
