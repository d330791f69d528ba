/*
 * Creates the flexible header holder for a view and stores that same view in the holder's
 * mEntireView. The constructor does not set that field, and the holder's bind reads it to apply
 * margins.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

/** Builds the flexible section header view holder. */
public final class MSNAestheticGridDelegate$FlexHeaderViewHolderBuilder
        implements ViewHolderFactory$ViewHolderBuilder {
    @Override
    public final RecyclablePresenter$ViewHolder build(View entireView) {
        MSNAestheticGridDelegate$FlexHeaderViewHolder holder =
                new MSNAestheticGridDelegate$FlexHeaderViewHolder(entireView);
        holder.mEntireView = entireView;
        return holder;
    }
}
