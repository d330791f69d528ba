/*
 * Presents a ContentProvider's items as a grid section: an optional header row, then one row per
 * item, or a single placeholder row once a fetch has failed. The constructor registers a
 * GridSection$ContentObserver, which tracks announced rows in mTotalOffset and sets mIsEmpty. init
 * starts the fetch, bindViewHolder fills holders by view type, and onDestroy releases the
 * provider.
 */
package com.amazon.slate.browser.startpage.news;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

public class GridSection extends RecyclablePresenter {
    /**
     * A layout resource id serves as the placeholder row's view type.
     */
    public static final int EMPTY_TYPE = R.layout.msn_trending_empty_placeholder;
    public boolean mIsEmpty;
    public GridSection$SettingsClickListener mSettingsBtnOnClickListener;
    /**
     * Counts the rows already announced to the adapter; the observer uses it to place and bound
     * inserts and removals.
     */
    public int mTotalOffset;
    public final ContentProvider mProvider;
    public final Bitmap mPlaceHolderThumbnail;
    public final int mHeaderViewType;
    public final int mItemViewType;

    public GridSection(Bitmap placeHolderThumbnail, ContentProvider provider,
            MetricReporter reporter, int headerViewType, int itemViewType) {
        super(reporter);
        DCheck.isNotNull(provider);
        mProvider = provider;
        mProvider.addObserver(new GridSection$ContentObserver(this));
        mPlaceHolderThumbnail = placeHolderThumbnail;
        mHeaderViewType = headerViewType;
        mItemViewType = itemViewType;
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        if (holder.getItemViewType() == mItemViewType) {
            if (!(holder instanceof GridSection$ViewHolder)) {
                DCheck.logException();
            }
            GridSection$ViewHolder viewHolder = (GridSection$ViewHolder) holder;
            // Adapter positions include the header row, so position 3 with a header reads item 2.
            int itemPosition = position - (hasHeader() ? 1 : 0);
            ContentProvider provider = mProvider;
            Object item = provider.getItemAt(itemPosition);
            // Each bind resets the thumbnail to the placeholder, centre-cropped, before the
            // subclass binds the item.
            viewHolder.mThumbnailImageView.setImageBitmap(mPlaceHolderThumbnail);
            viewHolder.mThumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.onBind(item, mMetricReporter);
        } else if (holder.getItemViewType() == mHeaderViewType) {
            if (!(holder instanceof GridSection$HeaderViewHolder)) {
                DCheck.logException();
            }
            GridSection$HeaderViewHolder headerViewHolder = (GridSection$HeaderViewHolder) holder;
            ContentProvider provider2 = mProvider;
            View view = holder.itemView;
            String title = provider2.getTitle(view.getContext());
            headerViewHolder.bind(title);
            GridSection$SettingsClickListener settingsClickListener = mSettingsBtnOnClickListener;
            // The settings button is shown and wired only when a click listener has been assigned;
            // otherwise it keeps its prior state.
            if (settingsClickListener != null) {
                View settingsButton = headerViewHolder.mSettingsBtn;
                if (settingsButton == null) {
                    DCheck.logException();
                }
                if (settingsButton != null) {
                    settingsButton.setVisibility(View.VISIBLE);
                    settingsButton.setOnClickListener(settingsClickListener);
                }
            }
        } else if (holder.getItemViewType() != EMPTY_TYPE) {
            // Reached for a view type other than item, header or placeholder; placeholder rows
            // need no binding.
            DCheck.logException();
        }
    }

    @Override
    public int getItemViewTypeAt(int position) {
        // With a header, position 0 is the header; any other position is the placeholder when the
        // section is empty, and an item otherwise.
        return position == 0 && hasHeader() ? mHeaderViewType :
                mIsEmpty ? EMPTY_TYPE :
                        mItemViewType;
    }

    @Override
    public int getPositionInEnclosingGroup(int position) {
        // Removes one for the header row, if any. With a header, positions 0 and 1 both map to 0.
        return !hasHeader() ? position : position == 0 ? 0 : position - 1;
    }

    @Override
    public int getSize() {
        int itemRowCount;
        int headerRowCount;
        if (mIsEmpty) {
            // After a failed fetch, the section holds the header, if any, plus one placeholder
            // row.
            return (hasHeader() ? 1 : 0) + 1;
        }
        ContentProvider provider = mProvider;
        // With no items the header is dropped too, so an empty provider yields 0 rows, while 4
        // items with a header yield 5.
        if (provider.getSize() > 0) {
            itemRowCount = provider.getSize();
            int headerRows = hasHeader() ? 1 : 0;
            headerRowCount = headerRows;
        }
        else{
            headerRowCount = 0;
            itemRowCount=0;
        }
        return itemRowCount + headerRowCount;
    }

    public final boolean hasHeader() {
        // A header view type of 0 means the section has no header.
        return mHeaderViewType != 0;
    }

    @Override
    public void init() {
        notifyInitStarted();
        mProvider.fetchContent();
    }

    @Override
    public final void onDestroy() {
        mProvider.destroy();
        // Resetting the offset makes the next onContentAdded announce the whole section again.
        mTotalOffset = 0;
    }
}
