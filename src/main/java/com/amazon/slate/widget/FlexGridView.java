package com.amazon.slate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that lays its items out in a grid whose column count follows
 * the available width and a minimum column width. An ItemDecoration handles
 * the margins around the grid and between cells.
 *
 * Items reported as full width by the ItemPositionalDataLookup span all
 * columns.
 */
public class FlexGridView extends RecyclerView {

    /**
     * Provides per-position layout data for the items of a FlexGridView.
     */
    public interface ItemPositionalDataLookup {

        /**
         * Returns whether an item should occupy the full number of columns.
         */
        public boolean isFullWidthItem(int positionInAdapter);

        /**
         * Returns the position of an item within its grid group.
         */
        public int getPositionAtGridGroup(int positionInAdapter);
    }

    public boolean mIsSingleStartPage;
    public GridLayoutManager mLayoutManager;
    /**
     * By default no item is full width and every item is at grid position 0, so every cell gets
     * first-column offsets and no top margin.
     */
    public ItemPositionalDataLookup mItemWidthLookup = new ItemPositionalDataLookup() {
        @Override
        public boolean isFullWidthItem(int positionInAdapter) {
            return false;
        }

        @Override
        public int getPositionAtGridGroup(int positionInAdapter) {
            return 0;
        }
    };

    /**
     * XML attribute.
     */
    public int mMinColumnWidthPx;

    public boolean mStale;
    public int mInterCellMarginPx;
    public int mGridLeftMarginPx;
    public int mGridRightMarginPx;
    public int mColumnWidth;
    /**
     * -1 means no fixed count. A positive value overrides the count computed in onMeasure.
     */
    public int mNumColumns = -1;
    public int mColumnCount;
    public int mColumnArea;
    public int mWidth;

    /**
     * Sets the offsets of each grid cell; full width items get no offsets.
     */
    public RecyclerView.ItemDecoration mDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(
                Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view
                    .getLayoutParams();

            int position = lp.getViewLayoutPosition();
            // Reset first so the early returns below leave the cell with no offsets.
            outRect.set(0, 0, 0, 0);
            int positionInAdapter = parent.getChildAdapterPosition(view);

            // A negative position means the view has no adapter position yet.
            if (positionInAdapter < 0
                    || mItemWidthLookup.isFullWidthItem(positionInAdapter)) {
                return;
            }

            int gridPosition =
                    mItemWidthLookup.getPositionAtGridGroup(positionInAdapter);

            // mColumnCount is 0 before the first measure; returning here avoids the modulo by zero
            // below.
            if (gridPosition < 0 || mColumnCount == 0) {
                // Invalid
                return;
            }

            // One inter-cell margin is added because n columns have only n-1 gaps, while each
            // column width has a margin taken off.
            int measuredWidth = getMeasuredWidth() + mInterCellMarginPx
                    - getPaddingLeft() - getPaddingRight()
                    - mGridLeftMarginPx - mGridRightMarginPx;

            // Recompute the columns when they no longer fit, when they leave more than
            // 40px unused, or when they are narrower than the minimum column width.
            boolean tooNarrow = measuredWidth < mColumnCount * mColumnWidth;
            boolean tooWide = mColumnCount * mColumnWidth < measuredWidth - 40
                    || mMinColumnWidthPx > mColumnWidth;
            if (tooNarrow || tooWide) {
                // Only the widths are recomputed here. The column count stays the same, and mStale
                // makes the next onMeasure apply the widths again.
                setColumnProperties();
                mStale = true;
            }

            // Every row after the first is separated by one cell margin.
            if (gridPosition >= mColumnCount) {
                outRect.top = mInterCellMarginPx;
            }

            int column = gridPosition % mColumnCount;
            // Left plus right always equals mColumnArea - mColumnWidth. With width 1000, grid
            // margins 20, gap 10 and 4 columns: column width 232, area 250, column 1 left 12 and
            // right 6.
            outRect.left = mGridLeftMarginPx
                    + (mInterCellMarginPx + mColumnWidth) * column
                    - (mColumnArea * column);

            outRect.right = mColumnArea * (column + 1)
                    - (mGridLeftMarginPx + (mInterCellMarginPx + mColumnWidth) * column
                    + mColumnWidth);
        }
    };

    /**
     * @param context  used to inflate the view hierarchy.
     * @param attrs    AttributeSet -- for optional columnWidth.
     */
    public FlexGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray customAttrs = context.obtainStyledAttributes(
                    attrs,
                    new int[] { android.R.attr.columnWidth }
            );
            // -1 when the attribute is absent. onMeasure then never computes columns, and the grid
            // stays at one column.
            mMinColumnWidthPx = customAttrs.getDimensionPixelSize(0, -1);
            customAttrs.recycle();
            mWidth = 0;
        }

        // Starts with a single column until the view has been measured.
        mLayoutManager = new GridLayoutManager(getContext(), 1);

        mLayoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (mItemWidthLookup.isFullWidthItem(position)) {
                            // Full width = number of columns
                            return mLayoutManager.getSpanCount();
                        }
                        // Default span count: 1.
                        return 1;
                    }
                });

        // super is called because this class's setLayoutManager ignores its argument.
        super.setLayoutManager(mLayoutManager);

        addItemDecoration(mDecoration);
    }

    /**
     * The layout manager is fixed; calls to change it are ignored.
     */
    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
    }

    /**
     * Finds out how many grid columns fit into the measured width and applies
     * them to the layout manager and the margin calculations.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        int measuredWidth = getMeasuredWidth();
        // Runs on every measure with a known width, so width changes recount the columns.
        if (measuredWidth > 0 && mMinColumnWidthPx > 0) {
            int usableWidth = measuredWidth + mInterCellMarginPx
                    - getPaddingLeft() - getPaddingRight()
                    - mGridLeftMarginPx - mGridRightMarginPx;
            // Example: width 1000, grid margins 20, gap 10, minimum 200. Usable width is 970, and
            // 970 / 210 gives 4 columns. At least one column is always kept.
            int numColumns = Math.max(1, usableWidth / (mMinColumnWidthPx + mInterCellMarginPx));
            if (mNumColumns > 0) {
                numColumns = mNumColumns;
            }
            // The single start page uses the usable width, otherwise the measured width.
            int newWidth = (mIsSingleStartPage ? usableWidth : measuredWidth);
            boolean widthChanged = newWidth != mWidth;
            mWidth = newWidth;
            // If we changed column count or width, we changed column width.
            if (numColumns != mColumnCount || mStale || widthChanged) {
                // The count must be stored before setColumnProperties, which divides by it.
                mColumnCount = numColumns;
                mLayoutManager.setSpanCount(mColumnCount);
                setColumnProperties();
                mStale = false;
                // Re-adding the decoration makes the offsets be recomputed.
                removeItemDecoration(mDecoration);
                addItemDecoration(mDecoration);
            }
        }
    }

    /**
     * Column width and column area based on the measured width and the margins.
     */
    public final void setColumnProperties() {
        // Total width to allocate to all columns.
        int columnsWidth = getMeasuredWidth() + mInterCellMarginPx
                - getPaddingLeft() - getPaddingRight()
                - mGridLeftMarginPx - mGridRightMarginPx;

        // Per-cell column width.
        mColumnWidth = columnsWidth / mColumnCount - mInterCellMarginPx;

        // Width given to each column.
        mColumnArea = mWidth / mColumnCount;
    }
}
