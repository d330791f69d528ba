/*
 * Left panel item with a fixed title and icon that is always allowed and, when picked, logs its
 * runnable to session metrics before running it.
 */
package com.amazon.slate.sidepanel;

import com.amazon.slate.metrics.SessionMetrics;
import com.amazon.slate.metrics.SessionMetrics.ActionSource;

public class StaticLeftPanelItem implements LeftPanelItem {

    public final Runnable mAction;
    public final int mTitleRes;
    public final int mIconRes;

    public StaticLeftPanelItem(Runnable action, int titleRes) {
        // The two-argument form leaves the icon resource at zero.
        this(action, titleRes, 0);
    }

    public StaticLeftPanelItem(Runnable action, int titleRes, int iconRes) {
        mAction = action;
        mTitleRes = titleRes;
        mIconRes = iconRes;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public boolean isAllowed() {
        return true;
    }

    @Override
    public boolean executeAction() {
        // A null action makes the item inert: nothing is logged and false is returned.
        if (mAction != null) {
            SessionMetrics.getInstance().onCoreViewAction(ActionSource.LeftPanel, mAction);
            mAction.run();
            return true;
        }

        return false;
    }

    @Override
    public int getTitleRes() {
        return mTitleRes;
    }

}
