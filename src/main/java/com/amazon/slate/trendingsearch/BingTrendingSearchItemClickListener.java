/*
 * Handles a tap on one trending search row. It reports the tapped row's position and records an
 * exit metric on the content panel. It then loads the row's URL as a link into the panel's current
 * tab and focuses that tab's view. Everything it needs comes from the view holder passed at
 * construction.
 */
package com.amazon.slate.trendingsearch;

import android.view.View;

import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.common.Referrer;
import org.chromium.ui.base.PageTransition;

public final class BingTrendingSearchItemClickListener implements View.OnClickListener {
    public final BingTrendingSearchViewHolder holder;

    public BingTrendingSearchItemClickListener(BingTrendingSearchViewHolder bingTrendingSearchViewHolder) {
        this.holder = bingTrendingSearchViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BingTrendingSearchViewHolder bingTrendingSearchViewHolder = this.holder;
        TrendingRecommendationItem trendingRecommendationItem = bingTrendingSearchViewHolder.mRecommendationItem;
        // Clicks do nothing until an item has been bound to the holder.
        if (trendingRecommendationItem == null) {
            return;
        }
        MetricReporter metricReporter = bingTrendingSearchViewHolder.mReporter;
        int layoutPosition = bingTrendingSearchViewHolder.getLayoutPosition();
        // Positions 8 and above are all reported as 7, so the enumerated value stays within 0 to
        // 7; for example, row 12 is reported as 7.
        if (layoutPosition >= 8) {
            layoutPosition = 7;
        }
        metricReporter.emitEnumeratedMetric(layoutPosition, "Suggestions.Click");
        String url = trendingRecommendationItem.mUrl;
        UrlLoader urlLoader = bingTrendingSearchViewHolder.mUrlLoader;
        urlLoader.metricsService.emitUCPExitMetrics(4);
        LoadUrlParams loadUrlParams = new LoadUrlParams(url, PageTransition.LINK);
        loadUrlParams.mReferrer = new Referrer("https://www.trends.example/", 1);
        Tab mCurrentTab = urlLoader.contentPanelCallback.urlContentPanel.mCurrentTab;
        // Loads into whichever tab is current at the moment of the click, then moves focus to that
        // tab's view.
        mCurrentTab.loadUrl(loadUrlParams);
        mCurrentTab.getView().requestFocus();
    }
}
