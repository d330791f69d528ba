package com.amazon.slate.browser.startpage.home;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the pagination delegate's provider for more once the grid's last rows come into view, as it
 * scrolls or lays out new rows.
 */
public class PaginationByScrollingListener extends RecyclerView.OnScrollListener {
    /** How many items before the end the next page is asked for. */
    public static final int PAGINATION_THRESHOLD = 4;
    private final GridLayoutManager mLayoutManager;
    private final MSNTrendingPaginationDelegate mPaginationDelegate;

    public PaginationByScrollingListener(GridLayoutManager layoutManager, MSNTrendingPaginationDelegate paginationDelegate) {
        mLayoutManager = layoutManager;
        mPaginationDelegate = paginationDelegate;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy >= 0 && mLayoutManager.findLastVisibleItemPosition()
                        >= mLayoutManager.getItemCount() - 1 - PAGINATION_THRESHOLD) {
            mPaginationDelegate.mContentProvider.fetchMore();
        }
    }
}
