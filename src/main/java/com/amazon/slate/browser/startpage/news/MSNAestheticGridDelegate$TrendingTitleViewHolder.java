/*
 * Keeps the three title rows, their provider names and the see-more label, all of which the
 * trending builder inflates and assigns after construction. cleanUp empties the shared click
 * handler and detaches the row listeners.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.news.viewmodel.ItemViewHolder;
import com.amazon.slate.browser.startpage.news.viewmodel.ItemViewHolder$MSNClickHandler;

/**
 * {@link ItemViewHolder} that shows up to three trending titles, clicking on which leads to a
 * popup.
 */
public final class MSNAestheticGridDelegate$TrendingTitleViewHolder extends ItemViewHolder {
    public TextView[] mTitleViews;
    public View[] mItemViews;
    public TextView[] mProviderNames;

    public PopupHandler mPopupHandler;
    public TextView mMoreView;

    public MSNAestheticGridDelegate$TrendingTitleViewHolder(View view,
            StartPageUtilsDelegate startPage, boolean isPrivateBrowsing, String[] metricIds) {
        super(view, startPage, isPrivateBrowsing, metricIds);
    }

    @Override
    public final void cleanUp() {
        View[] vs = mItemViews;
        ItemViewHolder$MSNClickHandler handler = mClickHandler;

        handler.mMoreNewsClickHandler = null;
        handler.mItems.clear();
        // Clears exactly three rows, matching the three-slot arrays the builder creates;
        // mItemViews must already have been filled by the builder.
        for (int j = 0; j < 3; j++) {
            vs[j].setOnClickListener(null);
            vs[j].setOnLongClickListener(null);
        }
    }
}
