/*
 * A side-panel shortcut with two sets of title, icon and action, where the final mToggle flag
 * picks the set for the life of the item. When mToggle is true, display and execution use the
 * alternate set. The metric reports the direction a tap switches, which is the opposite of the
 * current state.
 */
package com.amazon.slate.sidepanel;

import com.amazon.slate.actions.ChromeActivityBasedSlateAction;

import org.chromium.base.metrics.RecordHistogram;

public final class ToggleShortcutItem extends ShortcutItem {
    public final String mTitleStrAlt;
    public final int mShortcutIconResAlt;
    public final ChromeActivityBasedSlateAction mActionAlt;
    /**
     * Being final, the state never flips on an instance, so showing the other state takes a new
     * item.
     */
    public final boolean mToggle;

    public ToggleShortcutItem(
            int id,
            String titleStr,
            int iconRes,
            ChromeActivityBasedSlateAction action,
            String titleStrAlt,
            int iconResAlt,
            ChromeActivityBasedSlateAction actionAlt,
            boolean toggle,
            String metricName) {
        super(id, titleStr, iconRes, action, metricName);
        mTitleStrAlt = titleStrAlt;
        mShortcutIconResAlt = iconResAlt;
        mActionAlt = actionAlt;
        mToggle = toggle;
    }

    @Override
    public int getIconRes() {
        return mToggle ? mShortcutIconResAlt : mShortcutIconRes;
    }

    @Override
    public String getTitleStr() {
        return mToggle ? mTitleStrAlt : mTitleStr;
    }

    @Override
    public boolean executeAction() {
        // A disabled item runs neither action and returns false.
        if (mDisabled) return false;

        if (mToggle) mActionAlt.run();
        else mAction.run();
        return true;
    }

    @Override
    public void recordMetric() {
        // Example: metric name "Foo" with mToggle false records value 1 under
        // "RightPanel.Foo.Toggle".
        String fullMetricName = mMetricName.concat(".Toggle");
        // Records 1 when the item is being switched on, 0 when switched off.
        RecordHistogram.recordCount100Histogram(!mToggle ? 1 : 0, "RightPanel." + fullMetricName);
    }
}
