/*
 * Tells the view holder factory about the info card: the layout id is its view type, it spans the
 * full width, and its holder keeps no views of its own.
 */
package com.amazon.slate.browser.startpage.shopping;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

/** The info card's view type: a full-width card whose views the presenter binds. */
public class InfoCardPresenter$1 implements ViewHolderFactory$ViewTypeDescriptor {
    @Override
    public int getViewType() {
        return InfoCardPresenter.VIEW_TYPE_ID;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        // InfoCardPresenter.bindViewHolder finds the views again on every bind.
        return view -> new RecyclablePresenter$ViewHolder(view) {};
    }
}
