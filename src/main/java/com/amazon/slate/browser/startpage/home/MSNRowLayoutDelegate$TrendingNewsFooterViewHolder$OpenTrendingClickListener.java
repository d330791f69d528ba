/*
 * Click listener for the trending footer. It loads the trending anchor of the native start page
 * through the start page held by its view holder.
 */
package com.amazon.slate.browser.startpage.home;

import android.view.View;

import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;

public final /* synthetic */ class MSNRowLayoutDelegate$TrendingNewsFooterViewHolder$OpenTrendingClickListener implements View.OnClickListener {
    public final /* synthetic */ MSNRowLayoutDelegate$TrendingNewsFooterViewHolder holder;

    public /* synthetic */ MSNRowLayoutDelegate$TrendingNewsFooterViewHolder$OpenTrendingClickListener(
            MSNRowLayoutDelegate$TrendingNewsFooterViewHolder footerViewHolder) {
        this.holder = footerViewHolder;
    }

    /**
     * mStartPage is read at click time, so it must be set before the first click; the footer
     * builder sets it when it creates the holder.
     */
    @Override
    public final void onClick(View view) {
        ((StartPageUtilsDelegate) this.holder.mStartPage).loadUrl("chrome-native://start-page/#trending");
    }
}
