/*
 * Base for left panel items that pick one of two actions and two titles from whether the dark mode
 * UX is running, a state read fresh on each call rather than stored. Subclasses supply isAllowed.
 */
package com.amazon.slate.sidepanel;

import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.metrics.SessionMetrics;
import com.amazon.slate.metrics.SessionMetrics.ActionSource;

import java.util.Observable;

/**
 * A toggleable Left Panel Item - one that changes behavior based on user action (e.g. dark mode
 * toggling is one such item).
 */
public abstract class ToggleableLeftPanelItem extends Observable implements LeftPanelItem {

    public final Runnable mOnAction;
    public final Runnable mOffAction;
    public final int mOnTitleRes;
    public final int mOffTitleRes;
    public final int mIconRes;

    public ToggleableLeftPanelItem(
            Runnable onAction, int onTitleRes, Runnable offAction, int offTitleRes, int iconRes) {
        this.mOffAction = offAction;
        this.mOnAction = onAction;
        this.mOffTitleRes = offTitleRes;
        this.mOnTitleRes = onTitleRes;
        this.mIconRes = iconRes;
    }

    public int getIconRes() {
        return mIconRes;
    }

    @Override
    public boolean executeAction() {
        boolean isToggled = DarkModeUtils.isDarkModeUXRunning();
        boolean success = false;

        // While dark mode is running the on action runs, otherwise the off action; if the chosen
        // one is null, nothing is logged and false is returned even when the other action is set.
        if (isToggled) {
            if (mOnAction != null) {
                SessionMetrics.getInstance().onCoreViewAction(ActionSource.LeftPanel, mOnAction);
                mOnAction.run();
                success = true;
            }
        } else {
            if (mOffAction != null) {
                SessionMetrics.getInstance().onCoreViewAction(ActionSource.LeftPanel, mOffAction);
                mOffAction.run();
                success = true;
            }
        }

        return success;
    }

    @Override
    public int getTitleRes() {
        // The title uses the same dark mode check, so it matches the action executeAction would
        // pick.
        return DarkModeUtils.isDarkModeUXRunning() ? mOnTitleRes : mOffTitleRes;
    }
}
