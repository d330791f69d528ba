/*
 * DiffUtil callback for the entries in a section's grid, where view type 0 is a page item and 1 is
 * the expand/collapse item. Entries of different types never match. An entry whose class does not
 * fit its type is logged and treated as different, and so is any other type.
 */
package com.amazon.components.collections.detail;

import android.util.Log;

import androidx.recyclerview.widget.DiffUtil;

import com.amazon.components.collections.model.CollectablePage;

import java.util.Objects;

public final class DetailSectionItemDiff extends DiffUtil.ItemCallback<DetailSectionItem> {
    /**
     * For identity, pages match by CollectablePage mId, using Objects.equals so that two null ids
     * also match. Any two type-1 entries count as the same item, so the toggle row is updated in
     * place rather than removed and reinserted.
     */
    @Override
    public boolean areItemsTheSame(
            DetailSectionItem previous, DetailSectionItem current) {
        // Performs a shallow check
        int previousViewType = previous.getViewType();
        if (previousViewType != current.getViewType()) {
            return false;
        }

        switch (previousViewType) {
            case 0:
                if (!(previous instanceof CollectablePageItem)
                        || !(current instanceof CollectablePageItem)) {
                    Log.w("cr_DetailSectionItemDiff",
                            "DetailSectionItem is not CollectablePageItem when viewType is "
                                    + previous.getViewType());
                    return false;
                }
                CollectablePage previousPageId = ((CollectablePageItem) previous).mCollectablePage;
                CollectablePage currentPageId = ((CollectablePageItem) current).mCollectablePage;
                return Objects.equals(
                        previousPageId.mId, currentPageId.mId);
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * For contents, pages are compared with equals, and a null page on either side counts as a
     * change. Toggle entries differ only in mIsExpanded, so going from collapsed to expanded
     * rebinds that row.
     */
    @Override
    public boolean areContentsTheSame(
            DetailSectionItem previous, DetailSectionItem current) {
        // Performs a deep check
        if (previous.getViewType() != current.getViewType()) {
            return false;
        }

        switch (previous.getViewType()) {
            case 0:
                if (!(previous instanceof CollectablePageItem)
                        || !(current instanceof CollectablePageItem)) {
                    Log.w("cr_DetailSectionItemDiff",
                            "DetailSectionItem is not a CollectablePageItem when viewType is "
                                    + previous.getViewType());
                    return false;
                }
                CollectablePage previousPage = ((CollectablePageItem) previous).mCollectablePage;
                CollectablePage currentPage = ((CollectablePageItem) current).mCollectablePage;
                return previousPage != null && currentPage != null
                        && previousPage.equals(currentPage);
            case 1:
                if (!(previous instanceof ExpandCollapseItem)
                        || !(current instanceof ExpandCollapseItem)) {
                    Log.w("cr_DetailSectionItemDiff",
                            "DetailSheetItem is not a ExpandCollapseItem when viewType is "
                                    + previous.getViewType());
                    return false;
                }
                return ((ExpandCollapseItem) previous).mIsExpanded
                        == ((ExpandCollapseItem) current).mIsExpanded;
            default:
                return false;
        }
    }
}
