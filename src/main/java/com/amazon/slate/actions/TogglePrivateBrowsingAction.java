package com.amazon.slate.actions;

import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;

import gen.base_module.R;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.tabmodel.SlateTabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;

/**
 * - Create an incognito panel when slate is not already in incognito
 * - Toggle between normal and incognito panels if slate is already in incognito
 */
public class TogglePrivateBrowsingAction extends ChromeActivityBasedSlateAction {

    public TogglePrivateBrowsingAction(ChromeActivity activity) {
        super(activity);
    }

    @Override
    public void run() {
        if (ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled) return;

        if(((TabModelSelectorBase) mActivity.getTabModelSelector()).isIncognitoSelected()
            || SlateTabModelSelector.hasIncognitoTabs(mActivity.getTabModelSelector())) {
            mActivity.getTabModelSelector().selectModel(!mActivity.getCurrentTabModel().isIncognito());
        }
        else {
            mActivity.getTabCreator(true).launchUrl("chrome-native://newtab/", 2);
        }
        mActivity.getWindow().getDecorView().announceForAccessibility(
            mActivity.getString(R.string.private_browsing_entered));
    }
}
