package com.amazon.slate.sidepanel;

import com.amazon.slate.actions.SuggestedSearchAction;
import com.amazon.slate.metrics.SessionMetrics;
import com.amazon.slate.metrics.SessionMetrics.ActionSource;

/**
 * Right panel item that runs a suggested search action.
 */
public class SuggestedSearchRightPanelItem implements RightPanelItem {
    public final SuggestedSearchAction mAction;
    public final String mTitleStr;
    public final int mIconRes;

    /**
     * Basic constructor
     *
     * @param action an implementation of an action extending Runnable
     * @param titleStr String to display as this item's navigation menu button title
     */
    public SuggestedSearchRightPanelItem(SuggestedSearchAction action, String titleStr,
            int primaryColor) {
        mAction = action;
        mTitleStr = titleStr;
        mIconRes = primaryColor;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public boolean isAllowed() {
        // A null or empty title makes the item disallowed.
        return !(mTitleStr == null || mTitleStr.isEmpty());
    }

    @Override
    public boolean executeAction() {
        // With no action, nothing is recorded and false is returned. Otherwise the metric is
        // logged before the search runs.
        if (mAction != null) {
            SessionMetrics.getInstance().onCoreViewAction(ActionSource.RightPanel, mAction);
            mAction.run();
            return true;
        }

        return false;
    }

}
