/*
 * Grid cell for one trending news item: binding shows the title, points a click handler at the
 * item's page and requests its thumbnail. The holder keeps one click handler for its whole life
 * and rewrites its url, title and provider on every bind, so a recycled cell opens the item it
 * currently shows. cleanUp detaches both the click and long-click listeners.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.trending_news.TrendingNewsBridge$TrendingNewsItem;

import gen.base_module.R;

public final class TrendingGridDelegate$NewsItemViewHolder extends GridSection$ViewHolder {
    public final NewsTab.ClickHandler mClickHandler;
    public final TextView mTitleTextView;

    public TrendingGridDelegate$NewsItemViewHolder(View itemView, ImageRequester requester, StartPageUtilsDelegate startPageUtilsDelegate, StartPageMetricReporter metricReporter) {
        super(itemView, requester, R.id.trending_thumbnail);
        this.mTitleTextView = (TextView) itemView.findViewById(R.id.trending_title);
        // Clicks are reported under BingTrendingClick through the reporter passed in here, not the
        // one given to onBind.
        this.mClickHandler = new NewsTab.ClickHandler(startPageUtilsDelegate, metricReporter, "BingTrendingClick");
    }

    @Override
    public final void cleanUp() {
        super.cleanUp();
        this.itemView.setOnClickListener(null);
        this.itemView.setOnLongClickListener(null);
    }

    @Override
    public final void onBind(Object item, MetricReporter metricReporter) {
        // Items must be TrendingProvider$Item wrappers, or this cast fails.
        TrendingProvider$Item wrapper = (TrendingProvider$Item) item;
        this.mTitleTextView.setText(wrapper.mItem.mTitle);
        TrendingNewsBridge$TrendingNewsItem trendingNewsItem = wrapper.mItem;
        String url = trendingNewsItem.mPageUrl;
        String title = trendingNewsItem.mTitle;
        NewsTab.ClickHandler clickHandler = this.mClickHandler;
        clickHandler.mUrl = url;
        clickHandler.mTitle = title;
        // Trending items carry no provider, so any value left by an earlier bind is cleared.
        clickHandler.mProvider = null;
        this.itemView.setOnClickListener(clickHandler);
        this.itemView.setOnLongClickListener(clickHandler);
        String thumbnailUrl = trendingNewsItem.mThumbnailUrl;
        ImageRequester imageRequester = this.mRequester;
        if (imageRequester != null) {
            this.mRequest = imageRequester.requestImage(thumbnailUrl, this.mThumbnailImageView);
        }
    }
}
