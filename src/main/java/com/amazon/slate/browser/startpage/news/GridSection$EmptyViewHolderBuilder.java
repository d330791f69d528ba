/*
 * Wraps an inflated placeholder view in a GridSection$EmptyViewHolder, as the builder that
 * GridSection$EmptyTypeDescriptor returns for EMPTY_TYPE rows.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

public final class GridSection$EmptyViewHolderBuilder implements ViewHolderFactory$ViewHolderBuilder {
    @Override
    public final RecyclablePresenter$ViewHolder build(View view) {
        return new GridSection$EmptyViewHolder(view);
    }
}
