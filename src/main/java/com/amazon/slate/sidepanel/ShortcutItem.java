/*
 * A side-panel shortcut holding an id, title, icon, action and metric name, where mDisabled
 * decides whether executeAction runs the action.
 */
package com.amazon.slate.sidepanel;

import org.chromium.base.metrics.RecordHistogram;

public class ShortcutItem implements SidePanelItem {
    public final int mId;
    public final String mTitleStr;
    public final int mShortcutIconRes;
    public Runnable mAction;
    public boolean mDisabled;
    public final String mMetricName;

    public ShortcutItem(
            int id, String title, int iconRes, Runnable action, String metricName) {
        mId = id;
        mTitleStr = title;
        mShortcutIconRes = iconRes;
        mAction = action;
        mDisabled = false;
        mMetricName = metricName;
    }

    @Override
    public boolean executeAction() {
        // Returns false without running anything when disabled, which lets callers skip follow-up
        // work such as recording metrics.
        if (!mDisabled) {
            mAction.run();
            return true;
        }
        return false;
    }

    public String getTitleStr() {
        return mTitleStr;
    }

    public int getIconRes() {
        return mShortcutIconRes;
    }

    /**
     * Adds one sample of value 1 to the histogram named "RightPanel." plus the metric name, for
     * example RightPanel.ShareShortcut.
     */
    public void recordMetric() {
        RecordHistogram.recordCount100Histogram(1, "RightPanel." + mMetricName);
    }
}
