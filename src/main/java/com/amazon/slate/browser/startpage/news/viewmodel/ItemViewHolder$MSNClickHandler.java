package com.amazon.slate.browser.startpage.news.viewmodel;

import android.view.View;

import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.news.NewsTab;
import com.amazon.slate.contentservices.MSNRequestHandler;
import com.amazon.slate.metrics.MetricReporter;

import java.util.ArrayList;

/**
 * Click handler for MSN items that forwards more news clicks to
 * {@link #mMoreNewsClickHandler} when it is set.
 */
public final class ItemViewHolder$MSNClickHandler extends NewsTab.ClickHandler {
    /** Items bound by {@link ItemViewHolder#bindItem}, indexed by position.*/
    public ArrayList<MSNRequestHandler.MSNTrendingItem> mItems;
    /**
     * While this is null, more-news clicks are ignored and no metric is emitted.
     */
    public View.OnClickListener mMoreNewsClickHandler;

    public ItemViewHolder$MSNClickHandler(StartPageUtilsDelegate startPageUtilsDelegate,
            MetricReporter metric, String uma) {
        super(startPageUtilsDelegate, metric, uma);
    }

    /** Consolidated handling for more news/source target clicks. */
    public final void onMoreNewsClick(View view) {
        View.OnClickListener moreNewsClickHandler = mMoreNewsClickHandler;

        if (moreNewsClickHandler == null) {
            return;
        }

        // The metric is emitted before delegating, so the click is counted even if the handler
        // throws.
        mMetricReporter.emitMetric(1, "ClickMore");
        moreNewsClickHandler.onClick(view);
    }
}
