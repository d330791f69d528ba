/*
 * Describes the banner item type to the start page recycler. The view type is the banner card's
 * layout id, the item spans the full width, and each inflated view is wrapped in a
 * BannerPresenter$BannerHolder.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

public final class BannerPresenter$2 implements ViewHolderFactory$ViewTypeDescriptor {
    public BannerPresenter$2() {
    }

    @Override
    public int getViewType() {
        return BannerPresenter.DEFAULT_BANNER_VIEW_TYPE;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        return (v -> new BannerPresenter$BannerHolder(v));
    }
}
