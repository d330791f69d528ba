/*
 * Wraps one recommendation from the content service as a side-panel entry; activating the entry
 * logs a metric and then opens the recommended page.
 */
package com.amazon.slate.sidepanel;

import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.actions.RecommendationItemAction;
import com.amazon.slate.contentservices.ContextualRecommendationsBridge$RecommendationItem;
import com.amazon.slate.metrics.SessionMetrics;

import org.chromium.chrome.browser.app.ChromeActivity;

public final class MoreLikeThisItem implements SidePanelItem {
    public final RecommendationItemAction mAction;
    public final String mFlavorText;
    public final String mThumbnailUrl;
    public final String mTitle;

    public MoreLikeThisItem(ChromeActivity chromeActivity, ContextualRecommendationsBridge$RecommendationItem itemData) {
        // The display fields are read from the item data once, here at construction.
        this.mTitle = itemData.mTitle;
        this.mFlavorText = itemData.mFlavorText;
        this.mThumbnailUrl = itemData.mThumbnailUrl;

        // Each item has one action to navigate to pageURL
        this.mAction = new RecommendationItemAction(chromeActivity, itemData.mPageUrl);
    }

    @Override
    public final boolean executeAction() {
        SessionMetrics sessionMetrics = SessionMetrics.getInstance();
        // The count of 1 is recorded only while a session is current; with no session the action
        // still runs, and the method returns true in every case.
        if (sessionMetrics.mCurrentSession != null) {
            String metricName = "SilkAction_LeftPanel_".concat("RecommendationItemAction");
            sessionMetrics.mCurrentSession.addCount(metricName, 1.0, Unit.NONE);
        }
        this.mAction.run();
        return true;
    }
}
