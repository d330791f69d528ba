/*
 * Sends a "more news" click to the mClickHandler of whichever holder class mType names, so one
 * listener class serves three holder types.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;

import com.amazon.slate.browser.startpage.news.viewmodel.ItemViewHolder;

/**
 * Forwards a "more news" click to the click handler of a more flag (0), combo (1) or titles
 * (any other value) view holder.
 */
public final class MSNAestheticGridDelegate$MSNMoreFlagViewHolder$MoreNewsClickForwarder
        implements View.OnClickListener {
    public final int mType;
    public final ItemViewHolder mHolder;

    public MSNAestheticGridDelegate$MSNMoreFlagViewHolder$MoreNewsClickForwarder(
            ItemViewHolder holder, int type) {
        mType = type;
        mHolder = holder;
    }

    @Override
    public final void onClick(View view) {
        // mType must match the holder's class. For example, a more-flag holder with type 0 works,
        // but the same holder with type 2 falls to the default branch, where the cast throws
        // ClassCastException.
        switch (mType) {
            case 0:
                ((MSNAestheticGridDelegate$MSNMoreFlagViewHolder) mHolder)
                        .mClickHandler.onMoreNewsClick(view);
                return;
            case 1:
                ((MSNAestheticGridDelegate$MSNTrendingComboViewHolder) mHolder)
                        .mClickHandler.onMoreNewsClick(view);
                return;
            default:
                ((MSNAestheticGridDelegate$TrendingTitleViewHolder) mHolder)
                        .mClickHandler.onMoreNewsClick(view);
                return;
        }
    }
}
