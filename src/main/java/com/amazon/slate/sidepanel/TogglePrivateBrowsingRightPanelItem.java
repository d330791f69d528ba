/*
 * A right-panel shortcut for switching between private and regular browsing, whose title follows
 * the tab model state. It keeps three candidate titles, and getTitleStr picks one based on whether
 * the current model is incognito and whether the incognito model has tabs. executeAction always
 * runs the action and ignores mDisabled.
 */
package com.amazon.slate.sidepanel;

import com.amazon.slate.actions.TabletTogglePrivateBrowsingAction;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;

public final class TogglePrivateBrowsingRightPanelItem extends ShortcutItem {
    public final String mNewPrivateTabTitleStr;
    public final String mViewPrivateTabsTitleStr;
    public final String mViewTabsTitleStr;
    public final TabModelSelectorBase mTabModelSelector;

    public TogglePrivateBrowsingRightPanelItem(
            int icon,
            TabletTogglePrivateBrowsingAction action,
            String newPrivateTab,
            String viewPrivateTabs,
            String viewTabs,
            SlateTabletTabModelSelector tabModelSelector) {
        super(
                R.id.right_panel_toggle_private_browsing,
                newPrivateTab,
                icon,
                action,
                "PrivateBrowsingToggleShortcut");

        mNewPrivateTabTitleStr = newPrivateTab;
        mViewPrivateTabsTitleStr = viewPrivateTabs;
        mViewTabsTitleStr = viewTabs;
        mTabModelSelector = tabModelSelector;
    }

    @Override
    public boolean executeAction() {
        // Runs the action regardless of the disabled state.
        mAction.run();
        return true;
    }

    @Override
    public void recordMetric() {
        // Record the toggle metric with whether the current model is private.
        String togglePrivateBrowsingMetricName = mMetricName + ".Toggle";
        // Records 1 when the current model is incognito at the time of the call and 0 otherwise,
        // under RightPanel.PrivateBrowsingToggleShortcut.Toggle.
        RecordHistogram.recordCount100Histogram(mTabModelSelector.getCurrentModel().isIncognito() ? 1 : 0, "RightPanel." + togglePrivateBrowsingMetricName);
    }

    @Override
    public String getTitleStr() {
        // For example, in the regular model with two incognito tabs open, the title is the
        // view-private-tabs string; with none, it is the new-private-tab string. In the private
        // model, it is the view-tabs string whatever the count.
        boolean hasIncognitoTabs = mTabModelSelector.getModel(true).getCount() > 0;
        boolean isCurrentModelPrivate = mTabModelSelector.getCurrentModel().isIncognito();

        String titleStr = null;

        if (!isCurrentModelPrivate) {
            if (hasIncognitoTabs) {
                titleStr = mViewPrivateTabsTitleStr;
            } else {
                titleStr = mNewPrivateTabTitleStr;
            }
        } else {
            titleStr = mViewTabsTitleStr;
        }

        return titleStr;
    }
}
