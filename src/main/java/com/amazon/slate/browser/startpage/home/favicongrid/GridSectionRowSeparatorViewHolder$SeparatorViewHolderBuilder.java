/*
 * Recycler factory hook whose build wraps an inflated view in a GridSectionRowSeparatorViewHolder,
 * the holder for the favicon grid's spacer row.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

public final /* synthetic */ class GridSectionRowSeparatorViewHolder$SeparatorViewHolderBuilder implements ViewHolderFactory$ViewHolderBuilder {
    @Override
    public final RecyclablePresenter$ViewHolder build(View view) {
        return new GridSectionRowSeparatorViewHolder(view);
    }
}
