/*
 * Adapts a contextual recommendation into a right panel item: it copies the title, flavor text and
 * thumbnail URL, and wraps the page URL in an action that is logged to session metrics and run
 * when the item is picked.
 */
package com.amazon.slate.sidepanel;

import com.amazon.slate.actions.RecommendationItemAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.contentservices.ContextualRecommendationsBridge$RecommendationItem;
import com.amazon.slate.metrics.SessionMetrics;
import com.amazon.slate.metrics.SessionMetrics.ActionSource;

import org.chromium.chrome.browser.app.ChromeActivity;

public class RecommendationRightPanelItem implements RightPanelItem {

    public final String mTitleStr;
    public final String mFlavorText;
    public final String mThumbnailUrl;
    public final RecommendationItemAction mAction;

    public RecommendationRightPanelItem(ChromeActivity activity,
            ContextualRecommendationsBridge$RecommendationItem recommendationItem) {
        mTitleStr = recommendationItem.mTitle;
        mFlavorText = recommendationItem.mFlavorText;
        mThumbnailUrl = recommendationItem.mThumbnailUrl;
        mAction = new RecommendationItemAction(activity, SlateActionSource.RIGHT_PANEL, recommendationItem.mPageUrl);
    }

    public int getIconRes() {
        // Returns zero, so no icon resource is supplied for these items.
        return 0;
    }

    public boolean isAllowed() {
        // Null or empty titles make the item not allowed; any other title, even one of only
        // spaces, passes.
        return !(mTitleStr == null || mTitleStr.isEmpty());
    }

    @Override
    public boolean executeAction() {
        SessionMetrics.getInstance().onCoreViewAction(ActionSource.RightPanel, mAction);
        mAction.run();
        return true;
    }

}
