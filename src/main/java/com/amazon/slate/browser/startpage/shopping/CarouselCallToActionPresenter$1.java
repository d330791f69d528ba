/*
 * Describes the call-to-action view type to the view-holder factory: one fixed layout type
 * spanning the full width, with each holder created from a view by the holder's constructor.
 */
package com.amazon.slate.browser.startpage.shopping;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

public final class CarouselCallToActionPresenter$1 implements ViewHolderFactory$ViewTypeDescriptor {
    @Override
    public int getViewType() {
        return ShoppingTabFactory.BEDAZZLED_DEALS_CALL_TO_ACTION_LAYOUT;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        // Each builder call creates a fresh holder around the view it is given.
        return CarouselCallToActionPresenter$CarouselCallToActionHolder::new;
    }
}
