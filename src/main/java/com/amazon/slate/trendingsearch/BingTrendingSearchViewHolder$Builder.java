/*
 * Carries the metric reporter and URL loader that each trending search view holder copies into its
 * own fields when constructed.
 */
package com.amazon.slate.trendingsearch;

import com.amazon.slate.metrics.MetricReporter;

public final class BingTrendingSearchViewHolder$Builder {
    public final MetricReporter mReporter;
    public final UrlLoader mUrlLoader;

    public BingTrendingSearchViewHolder$Builder(MetricReporter metricReporter, UrlLoader urlLoader) {
        int i = UCPTrendingSearchRecyclerController.ITEM_LAYOUT_ID;
        this.mReporter = metricReporter;
        this.mUrlLoader = urlLoader;
    }
}
