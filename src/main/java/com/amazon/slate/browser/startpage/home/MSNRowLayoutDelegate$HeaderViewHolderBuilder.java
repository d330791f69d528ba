package com.amazon.slate.browser.startpage.home;

import android.view.View;

import com.amazon.slate.browser.startpage.news.GridSection$HeaderViewHolder;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

/** Builds the header holder of a news section from its inflated view. */
public final /* synthetic */ class MSNRowLayoutDelegate$HeaderViewHolderBuilder implements ViewHolderFactory$ViewHolderBuilder {
    @Override
    public final RecyclablePresenter$ViewHolder build(View view) {
        return new GridSection$HeaderViewHolder(view);
    }
}
