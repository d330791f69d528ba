/*
 * A scroll listener that, on each scroll event, compares the last visible position with the
 * adapter's size and calls the current prefetcher.
 */
package com.amazon.slate.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Calls the prefetcher when the last visible card comes within its threshold of the end. */
public class CarouselView$PrefetchHandler extends RecyclerView.OnScrollListener {
    public CarouselView$Prefetcher mPrefetcher = new CarouselView$NullPrefetcher();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null) return;
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // E.g. 20 items and a threshold of 3 fire once position 16 or later is visible; it fires
        // on every scroll event while that holds.
        if (lastVisible >= adapter.getItemCount() - 1 - mPrefetcher.prefetchThreshold()) {
            mPrefetcher.prefetch();
        }
    }
}
