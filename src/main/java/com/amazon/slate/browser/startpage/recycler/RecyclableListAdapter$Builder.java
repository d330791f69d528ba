/*
 * Holds the item view holder builder and term provider that the RecyclableListAdapter constructor
 * copies into its fields before registering with the provider.
 */
package com.amazon.slate.browser.startpage.recycler;

import com.amazon.slate.trendingsearch.BingTrendingSearchViewHolder$Builder;
import com.amazon.slate.trendingsearch.TrendingSearchTermProvider;

public final class RecyclableListAdapter$Builder {
    public BingTrendingSearchViewHolder$Builder mItemViewHolderBuilder;
    public TrendingSearchTermProvider mProvider;
}
