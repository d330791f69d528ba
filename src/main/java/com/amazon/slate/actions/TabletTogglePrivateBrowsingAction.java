package com.amazon.slate.actions;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.TabLaunchType;

/** An implementation of {@link BaseSlateAction} which when triggered toggles private browsing. */
public final class TabletTogglePrivateBrowsingAction
        extends ChromeActivityBasedSlateAction {
    public final MetricReporter mMetricReporter;
    /**
     * True when this run left private browsing. It chooses the accessibility announcement.
     */
    public boolean mTogglingToRegularBrowsing;

    /**
     * Defines a tablet-specific regular/private browsing toggle action.
     *
     * @param source The source of the action (i.e., left panel, right panel, menu).
     * @param activity The SlateActivity whose state will be modified when this
     *            action is executed.
     */
    public TabletTogglePrivateBrowsingAction(SlateActivity activity,
            SlateActionSource source) {
        super(activity);

        mMetricReporter = MetricReporter.withPrefixes(
                source.mText);
    }

    @Override
    public void runImpl() {
        // Counted before the parental check, so blocked clicks are still reported.
        mMetricReporter.emitMetric(1, "privateBrowsingClicked");

        // While parent monitoring is enabled the toggle does nothing, and no announcement is made.
        if (ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled) {
            return;
        }

        // Must be read before switching models. Reading it afterwards would invert the
        // announcement.
        mTogglingToRegularBrowsing = mActivity.getTabModelSelector().isIncognitoSelected();
        if (mTogglingToRegularBrowsing) {
            mActivity.getTabModelSelector().selectModel(false);
        } else if (mActivity.getTabModelSelector().getModel(true).getCount() > 0) {
            mActivity.getTabModelSelector().selectModel(true);
        } else {
            // No private tabs exist yet, so open a new tab page in private browsing.
            mActivity.getTabCreator(true).launchUrl(TabLaunchType.FROM_CHROME_UI,
                    "chrome-native://newtab/");
        }

        // Inform the user whether private browsing has been entered or exited.
        mActivity.getWindow().getDecorView().announceForAccessibility(
                mActivity.getString(mTogglingToRegularBrowsing
                        ? R.string.private_browsing_exited
                        : R.string.private_browsing_entered));
    }
}
