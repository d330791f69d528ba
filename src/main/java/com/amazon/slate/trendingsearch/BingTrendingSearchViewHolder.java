/*
 * Holds the views of one trending search row, looked up by the controller's resource ids, plus the
 * reporter and URL loader copied from the builder. The click listener reads these fields and the
 * bound item.
 */
package com.amazon.slate.trendingsearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.metrics.MetricReporter;

public final class BingTrendingSearchViewHolder extends RecyclerView.ViewHolder {
    /**
     * Not final and not set here, so it starts null; while it stays null, clicks on the row are
     * ignored.
     */
    public TrendingRecommendationItem mRecommendationItem;
    public final TextView mSearchTermTextView;
    public final ViewGroup mTrendingSearchTermView;
    public final MetricReporter mReporter;
    public final UrlLoader mUrlLoader;

    public BingTrendingSearchViewHolder(View view, BingTrendingSearchViewHolder$Builder builder) {
        super(view);
        builder.getClass();
        int i = UCPTrendingSearchRecyclerController.ITEM_LAYOUT_ID;
        this.mSearchTermTextView = (TextView) view.findViewById(UCPTrendingSearchRecyclerController.TRENDING_SEARCH_TEXT_ID);
        this.mTrendingSearchTermView = (ViewGroup) view.findViewById(UCPTrendingSearchRecyclerController.TRENDING_SEARCH_SEARCH_TERM_ID);
        this.mReporter = builder.mReporter;
        this.mUrlLoader = builder.mUrlLoader;
    }
}
