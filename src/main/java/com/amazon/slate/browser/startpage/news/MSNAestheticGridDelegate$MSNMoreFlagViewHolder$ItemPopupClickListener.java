/*
 * Opens the item popup for one item of a more-flag holder by passing the holder's popup handler,
 * the item and the stored position to ItemViewHolder.moreClick.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;

import com.amazon.slate.browser.startpage.news.viewmodel.ItemViewHolder;
import com.amazon.slate.contentservices.MSNRequestHandler;

/** Opens the popup for an item at the given position of a "more" flag. */
public final class MSNAestheticGridDelegate$MSNMoreFlagViewHolder$ItemPopupClickListener
        implements View.OnClickListener {
    public final MSNAestheticGridDelegate$MSNMoreFlagViewHolder mHolder;
    public final MSNRequestHandler.MSNTrendingItem mItem;
    public final int mPosition;

    public MSNAestheticGridDelegate$MSNMoreFlagViewHolder$ItemPopupClickListener(
            MSNAestheticGridDelegate$MSNMoreFlagViewHolder holder,
            MSNRequestHandler.MSNTrendingItem item, int position) {
        mHolder = holder;
        mItem = item;
        mPosition = position;
    }

    @Override
    public final void onClick(View view) {
        // The handler is read from the holder at click time, so a handler assigned after this
        // listener was created is still used.
        ItemViewHolder.moreClick(view, mHolder.mPopupHandler, mItem, mPosition);
    }
}
