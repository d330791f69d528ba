/*
 * Adds spacing between grid items. The horizontal margin is split across the columns so that the
 * gap between any two neighbours adds up to the full margin, with no offset at the outer edges.
 * Every row after the first gets the vertical margin on top.
 */
package com.amazon.components.collections.gallery;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.collections.detail.CollectionsDetail;

public final class CollectionsGridView$CollectionsGridItemDecoration extends RecyclerView.ItemDecoration {
    public final GridLayoutManager mLayoutManager;
    public final int mVerticalMarginPixels;
    public final int mHorizontalMarginPixels;

    public CollectionsGridView$CollectionsGridItemDecoration(GridLayoutManager gridLayoutManager,
            int verticalMarginDp) {
        mLayoutManager = gridLayoutManager;
        mVerticalMarginPixels = CollectionsDetail.dpToPx(verticalMarginDp);
        mHorizontalMarginPixels = CollectionsDetail.dpToPx(16);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int spanCount = mLayoutManager.getSpanCount();
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        int column = childAdapterPosition % spanCount;
        Log.i("cr_CollectionsGridView", "Span count: " + spanCount + " column " + column);
        // For a margin of 16 pixels and 4 columns, columns 0 to 3 get left offsets 0, 4, 8 and 12
        // and right offsets 12, 8, 4 and 0.
        rect.left = (column * mHorizontalMarginPixels) / spanCount;
        rect.right = mHorizontalMarginPixels - (((column + 1) * mHorizontalMarginPixels) / spanCount);
        // Items in the first row, at positions below spanCount, get no top offset.
        if (childAdapterPosition >= spanCount) {
            rect.top = mVerticalMarginPixels;
        }
    }
}
