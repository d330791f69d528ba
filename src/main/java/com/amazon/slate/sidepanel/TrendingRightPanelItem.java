/*
 * Wraps a trending news item as a right panel item, keeping its title and thumbnail URL and
 * turning its page URL into a recommendation action opened from the right panel.
 */
package com.amazon.slate.sidepanel;

import com.amazon.slate.actions.RecommendationItemAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.metrics.SessionMetrics;
import com.amazon.slate.metrics.SessionMetrics.ActionSource;
import com.amazon.slate.trending_news.TrendingNewsBridge$TrendingNewsItem;

import org.chromium.chrome.browser.app.ChromeActivity;

public class TrendingRightPanelItem implements RightPanelItem {
    public final String mTitleStr;
    public final String mThumbnailUrl;
    public final RecommendationItemAction mAction;

    public TrendingRightPanelItem(
            ChromeActivity activity, TrendingNewsBridge$TrendingNewsItem trendingNewsItem) {
        this.mTitleStr = trendingNewsItem.mTitle;
        this.mThumbnailUrl = trendingNewsItem.mThumbnailUrl;
        this.mAction = new RecommendationItemAction(
                activity, SlateActionSource.RIGHT_PANEL, trendingNewsItem.mPageUrl);
    }

    public int getIconRes() {
        return 0;
    }

    public boolean isAllowed() {
        // Items with a null or empty title are not allowed; the title check is the only filter.
        return !(mTitleStr == null || mTitleStr.isEmpty());
    }

    @Override
    public boolean executeAction() {
        // The action is logged to session metrics before it runs, and the call always reports
        // success.
        SessionMetrics.getInstance().onCoreViewAction(ActionSource.RightPanel, mAction);
        mAction.run();
        return true;
    }
}
