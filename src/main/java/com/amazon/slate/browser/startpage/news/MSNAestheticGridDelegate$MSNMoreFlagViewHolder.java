/*
 * Holds the views of a "more news" flag. The trending builder fills in mEntireView, mMoreView and
 * mPopupHandler after construction; the constructor does not set them.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.news.viewmodel.ItemViewHolder;
import com.amazon.slate.browser.startpage.news.viewmodel.ItemViewHolder$MSNClickHandler;

/**
 * View holder for a "More news" flag item, clicking on which leads to a popup.
 */
public final class MSNAestheticGridDelegate$MSNMoreFlagViewHolder extends ItemViewHolder {
    public View mEntireView;
    public TextView mMoreView;
    public PopupHandler mPopupHandler;

    public MSNAestheticGridDelegate$MSNMoreFlagViewHolder(View view,
            StartPageUtilsDelegate startPage, boolean isPrivateBrowsing, String[] metricIds) {
        super(view, startPage, isPrivateBrowsing, metricIds);
    }

    @Override
    public final void cleanUp() {
        // Empties the click handler's callback and item list, then removes the see-more listener,
        // so a recycled holder cannot act on old items. The builder must have set mMoreView before
        // this runs.
        ItemViewHolder$MSNClickHandler handler = mClickHandler;

        handler.mMoreNewsClickHandler = null;
        handler.mItems.clear();
        mMoreView.setOnClickListener(null);
    }
}
