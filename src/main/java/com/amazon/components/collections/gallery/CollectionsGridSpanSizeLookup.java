/*
 * Supplies span sizes for a CollectionsGridView by reading the adapter's current list through the
 * grid's optional FooterPositionLookup.
 */
package com.amazon.components.collections.gallery;

import androidx.recyclerview.widget.GridLayoutManager;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.detail.DetailSectionItem;
import com.amazon.components.collections.detail.FooterPositionLookup;

/**
 * Implements a class that controls the space used by the footer in a CollectionsGridView (always
 * the width of the grid) versus other views (always one column).
 */
public final class CollectionsGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final CollectionsGridView gridView;

    public CollectionsGridSpanSizeLookup(CollectionsGridView collectionsGridView) {
        gridView = collectionsGridView;
    }

    @Override
    public final int getSpanSize(final int position) {
        CollectionsGridView grid = gridView;
        // Without a footer lookup there is nothing to widen, so each position takes one span.
        if (!grid.mFooterPositionLookup.isPresent()) {
            return 1;
        } else {
            FooterPositionLookup footerPositionLookup = (FooterPositionLookup)
                    grid.mFooterPositionLookup.get();
            // The position indexes the adapter's current list, so it must be within that list's
            // size.
            DetailSectionItem detailSectionItem = footerPositionLookup.holder
                    .mCollectablePageViewAdapter.getCurrentList().get(position);
            // A null item is logged through DCheck and falls back to one span instead of failing
            // the layout.
            if (detailSectionItem == null) {
                DCheck.logException("DetailSectionItem null in isFooterAtPosition() "
                        + "at position " + position);
                return 1;
            } else if (detailSectionItem.getViewType() == 1) {
                // View type 1 takes the whole row, so with 4 columns this returns 4.
                return grid.mLayoutManager.getSpanCount();
            } else {
                return 1;
            }
        }
    }
}
