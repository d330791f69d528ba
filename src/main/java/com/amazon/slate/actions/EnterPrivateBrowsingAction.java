/*
 * Opens an incognito new tab page from the browser UI and announces the change for accessibility,
 * unless parent monitoring is on.
 */
package com.amazon.slate.actions;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.parentmonitoring.ParentMonitoringService;
import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;

import gen.base_module.R;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.TabLaunchType;

/**
 * Action to enter a new private tab.
 */
public final class EnterPrivateBrowsingAction extends ChromeActivityBasedSlateAction {
    public EnterPrivateBrowsingAction(ChromeActivity activity) {
        super(activity);
    }

    @Override
    public final void runImpl() {
        // With parent monitoring enabled the action does nothing: no tab is opened and nothing is
        // announced.
        if (ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled) {
            return;
        }

        ChromeActivity startingActivity = mActivity;
        // The launch below casts to SlateActivity, so other activity types are reported through
        // DCheck first.
        if (!(startingActivity instanceof SlateActivity)) {
            DCheck.logException();
        }
        ((SlateActivity) startingActivity)
                .getTabCreator(/* incognito = */ true)
                .launchUrl(TabLaunchType.FROM_CHROME_UI, "chrome-native://newtab/");
        // The announcement comes after the launch and uses the private_browsing_entered string.
        startingActivity
                .getWindow()
                .getDecorView()
                .announceForAccessibility(
                        startingActivity.getString(R.string.private_browsing_entered));
    }
}
