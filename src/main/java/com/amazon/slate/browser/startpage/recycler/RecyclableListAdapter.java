/*
 * Shows the provider's trending search terms in a RecyclerView. The constructor registers the
 * adapter as a provider observer, and those callbacks keep mItemCount in step and send
 * RecyclerView notifications. Positions inside the provider's list get view type 0, which
 * onCreateViewHolder inflates, onBindViewHolder fills with the query and a click listener, and
 * onViewRecycled clears.
 */
package com.amazon.slate.browser.startpage.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.trendingsearch.BingTrendingSearchViewHolder;
import com.amazon.slate.trendingsearch.BingTrendingSearchItemClickListener;
import com.amazon.slate.trendingsearch.BingTrendingSearchViewHolder$Builder;
import com.amazon.slate.trendingsearch.TrendingRecommendationItem;
import com.amazon.slate.trendingsearch.TrendingSearchTermProvider;
import com.amazon.slate.trendingsearch.UCPTrendingSearchRecyclerController;

/**
 * Adapter for showing the list of trending search terms supplied by a {@link TrendingSearchTermProvider}.
 */
public final class RecyclableListAdapter extends RecyclerView.Adapter
        implements ContentProvider$Observer {
    public final BingTrendingSearchViewHolder$Builder mItemViewHolderBuilder;
    public final TrendingSearchTermProvider mProvider;

    /**
     * Count given to RecyclerView; it starts at 0 and changes only in the provider callbacks, so
     * it can differ from the list size between them.
     */
    public int mItemCount;

    public RecyclableListAdapter(RecyclableListAdapter$Builder builder) {
        mItemViewHolderBuilder = builder.mItemViewHolderBuilder;
        mProvider = builder.mProvider;
        builder.mProvider.addObserver(this);
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 terms, positions 0 to 3 give type 0, while position 4 or any negative position
        // gives -1, as does every position when the list is empty.
        return position >= 0 && mProvider.mTrendingSearchTermList.size() > 0
                && position < mProvider.mTrendingSearchTermList.size()
                ? 0 : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BingTrendingSearchViewHolder viewHolder1 = (BingTrendingSearchViewHolder) viewHolder;
        int itemViewType = viewHolder1.getItemViewType();
        if (itemViewType != 0) {
            DCheck.logException();
            return;
        }
        TrendingSearchTermProvider provider = mProvider;
        TrendingRecommendationItem item = provider.getItemAt(position);
        DCheck.isNotNull(item);
        viewHolder1.mRecommendationItem = item;
        TextView searchTermView = viewHolder1.mSearchTermTextView;
        searchTermView.setText(item.mQuery);
        // Each bind sets a new listener wrapping this holder, replacing any listener left from a
        // previous position.
        viewHolder1.mTrendingSearchTermView.setOnClickListener(new BingTrendingSearchItemClickListener(viewHolder1));
    }

    @Override
    public void onContentAdded(int itemsAdded) {
        int priorSize = mItemCount;
        // Appends at the old end: with 5 items and 3 added, the count becomes 8 and positions 5 to
        // 7 are reported inserted. Zero or fewer added triggers a full refresh only when the count
        // was 0.
        if (itemsAdded > 0) {
            mItemCount += itemsAdded;
            notifyItemRangeInserted(priorSize, itemsAdded);
        } else if (priorSize == 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onContentChanged() {
        mItemCount = mProvider.mTrendingSearchTermList.size();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets a holder; any other type is logged and yields null.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(UCPTrendingSearchRecyclerController.ITEM_LAYOUT_ID, parent, false);
            return new BingTrendingSearchViewHolder(view, mItemViewHolderBuilder);
        }
        DCheck.logException();
        return null;
    }

    @Override
    public void onFetchError() {
        // Resyncs the count without notifying RecyclerView; onNoFetchDone does the same.
        mItemCount = mProvider.mTrendingSearchTermList.size();
    }

    @Override
    public void onNoFetchDone() {
        mItemCount = mProvider.mTrendingSearchTermList.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        BingTrendingSearchViewHolder viewHolder1 = (BingTrendingSearchViewHolder) viewHolder;
        // Clears listener, text, description and item so the recycled holder keeps nothing from
        // its last term.
        viewHolder1.mTrendingSearchTermView.setOnClickListener(null);
        viewHolder1.mSearchTermTextView.setContentDescription("");
        viewHolder1.mSearchTermTextView.setText("");
        viewHolder1.mRecommendationItem = null;
    }

}
