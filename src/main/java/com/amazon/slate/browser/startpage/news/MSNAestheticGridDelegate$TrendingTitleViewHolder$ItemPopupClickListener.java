/*
 * Opens the item popup from a titles holder or a combo holder through ItemViewHolder.moreClick,
 * reading the popup handler from the holder when the click happens.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;

import com.amazon.slate.browser.startpage.news.viewmodel.ItemViewHolder;
import com.amazon.slate.contentservices.MSNRequestHandler;

/**
 * Opens the popup for an item of a titles view holder (type 0) or a combo view holder (any other
 * value).
 */
public final class MSNAestheticGridDelegate$TrendingTitleViewHolder$ItemPopupClickListener
        implements View.OnClickListener {
    public final int mType;
    public final ItemViewHolder mHolder;
    public final MSNRequestHandler.MSNTrendingItem mItem;

    public MSNAestheticGridDelegate$TrendingTitleViewHolder$ItemPopupClickListener(
            ItemViewHolder holder, MSNRequestHandler.MSNTrendingItem item, int type) {
        mType = type;
        mHolder = holder;
        mItem = item;
    }

    @Override
    public final void onClick(View view) {
        // Titles holders (type 0) pass a fixed position of 4, and combo holders pass a fixed 5.
        // Any nonzero type, not just 1, takes the combo branch. The holder must be of the class
        // the type names, or the cast throws ClassCastException.
        switch (mType) {
            case 0:
                ItemViewHolder.moreClick(view,
                        ((MSNAestheticGridDelegate$TrendingTitleViewHolder) mHolder).mPopupHandler,
                        mItem, 4);
                return;
            default:
                ItemViewHolder.moreClick(view,
                        ((MSNAestheticGridDelegate$MSNTrendingComboViewHolder) mHolder)
                                .mPopupHandler,
                        mItem, 5);
                return;
        }
    }
}
