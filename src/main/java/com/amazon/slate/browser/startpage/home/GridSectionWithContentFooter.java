/*
 * Builds a grid section of trending news in which one footer row follows the provider's items,
 * using the MSN row-layout header, item and footer view types. getSize counts the footer slot, and
 * getItemViewTypeAt maps the last position to the footer type. bindViewHolder gives the footer's
 * text a listener that emits a click metric and then runs the footer's open-trending listener.
 * Every other position falls back to GridSection.
 */
package com.amazon.slate.browser.startpage.home;

import android.graphics.Bitmap;
import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.news.GridSection;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricDecorator;

public final class GridSectionWithContentFooter extends GridSection {
    /**
     * getSize treats 0 as "no footer" and adds no slot for it.
     */
    public final int mFooterViewType;

    public GridSectionWithContentFooter(
            Bitmap noThumbnailBitmap,
            MSNTrendingPaginationProvider trendingPaginationProvider,
            MetricDecorator metricDecorator) {
        super(
                noThumbnailBitmap,
                trendingPaginationProvider,
                metricDecorator,
                MSNRowLayoutDelegate.ROW_LAYOUT_HEADER_TYPE,
                MSNRowLayoutDelegate.ROW_LAYOUT_ITEM_TYPE);
        mFooterViewType = MSNRowLayoutDelegate.ROW_LAYOUT_FOOTER_TYPE;
    }

    @Override
    public final void bindViewHolder(
            RecyclablePresenter$ViewHolder viewHolder, int position) {
        // Header, item and empty rows are bound by GridSection unchanged.
        if (viewHolder.getItemViewType() != mFooterViewType) {
            super.bindViewHolder(viewHolder, position);
            return;
        }
        boolean isFooterViewHolder =
                viewHolder
                        instanceof MSNRowLayoutDelegate$TrendingNewsFooterViewHolder;
        // A holder that has the footer type but is not a footer holder is reported through DCheck.
        if (!isFooterViewHolder) {
            DCheck.logException();
        }
        MSNRowLayoutDelegate$TrendingNewsFooterViewHolder footerViewHolder =
                (MSNRowLayoutDelegate$TrendingNewsFooterViewHolder) viewHolder;
        // The wrapper emits the metric before the footer's own listener runs.
        final View.OnClickListener footerClickListener =
                new MSNRowLayoutDelegate$TrendingNewsFooterViewHolder$OpenTrendingClickListener(
                        footerViewHolder);
        footerViewHolder.mTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMetricReporter.emitMetric(1, "ReadMoreNews.Click");
                        footerClickListener.onClick(view);
                    }
                });
    }

    @Override
    public final int getItemViewTypeAt(int position) {
        // The header check comes first, so an empty section still shows its header at position 0.
        if (position == 0 && hasHeader()) {
            return mHeaderViewType;
        }
        if (mIsEmpty) {
            return GridSection.EMPTY_TYPE;
        }
        // With a header and 5 provider items, getSize is 7: position 0 is the header, positions 1
        // to 5 are items and position 6 is the footer.
        return position < getSize() - 1 ? mItemViewType : mFooterViewType;
    }

    @Override
    public final int getSize() {
        if (mIsEmpty) {
            // An empty section shows the header slot, if any, plus one empty row.
            return (hasHeader() ? 1 : 0) + 1;
        }
        // A provider with no items that is not flagged empty yields no rows at all, including no
        // header and no footer.
        if (mProvider.getSize() <= 0) {
            return 0;
        }
        int size = mProvider.getSize() + (hasHeader() ? 1 : 0);
        return mFooterViewType != 0 ? size + 1 : size;
    }
}
