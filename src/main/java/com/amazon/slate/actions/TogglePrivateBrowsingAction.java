/*
 * Switches a ChromeActivity between regular and private (incognito) browsing and announces the
 * change for accessibility. runImpl opens a private new-tab page when no private state exists, and
 * otherwise flips which tab model is selected. The static factory builds a Runnable that closes
 * every private tab and then selects the regular model. Both paths read and change the activity's
 * tab model selector.
 */
package com.amazon.slate.actions;

import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;

import gen.base_module.R;

import com.amazon.slate.browser.TabActionHandler;

import org.chromium.chrome.browser.app.ChromeActivity;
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

    /** Where the user left private browsing from. */
    public enum ExitPath {
        CLOSE_LAST_TAB,
        BACK_BUTTON
    }

    /**
     * Leaves private browsing: closes every private tab and returns to the regular tabs.
     */
    public static Runnable createExitPrivateBrowsingAction(final ChromeActivity activity,
            final TabActionHandler tabActionHandler, final ExitPath exitPath) {
        return new Runnable() {
            @Override
            public void run() {
                // getModel(true) is the private model; allowUndo(false) closes its tabs
                // permanently before the switch back.
                activity.getTabModelSelector().getModel(true).closeTabs(
                        org.chromium.chrome.browser.tabmodel.TabClosureParams.closeAllTabs().allowUndo(false).build());
                activity.getTabModelSelector().selectModel(false);
                activity.getWindow().getDecorView().announceForAccessibility(
                        activity.getString(R.string.private_browsing_exited));
            }
        };
    }

    @Override
    public void runImpl() {
        // When parent monitoring is enabled the toggle does nothing at all, not even the
        // announcement.
        if (ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled) return;

        // Stays true on the new-tab branch, so opening the first private tab announces that
        // private browsing was entered.
        boolean entering = true;

        // Either condition means private mode already exists. With the regular model shown and
        // private tabs open, entering becomes true and the private model is selected. With the
        // private model shown, entering becomes false and the regular model is selected.
        if(((TabModelSelectorBase) mActivity.getTabModelSelector()).isIncognitoSelected()
            || SlateTabModelSelector.hasIncognitoTabs(mActivity.getTabModelSelector())) {
            entering = !mActivity.getCurrentTabModel().isIncognito();
            mActivity.getTabModelSelector().selectModel(entering);
        }
        else {
            // There are no private tabs yet, so a new-tab page is launched through the private tab
            // creator.
            mActivity.getTabCreator(true).launchUrl("chrome-native://newtab/", 2);
        }
        mActivity.getWindow().getDecorView().announceForAccessibility(
            mActivity.getString(entering ? R.string.private_browsing_entered
                    : R.string.private_browsing_exited));
    }
}
