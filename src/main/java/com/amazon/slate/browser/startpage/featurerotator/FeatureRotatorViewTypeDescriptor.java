/*
 * Registers the feature-rotator card with the recycler's view-holder factory. The layout id that
 * the presenter reports as its view type maps to a builder that wraps the inflated view in a
 * FeatureRotatorViewHolder, and the card spans the full row width.
 */
package com.amazon.slate.browser.startpage.featurerotator;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

public final class FeatureRotatorViewTypeDescriptor implements ViewHolderFactory$ViewTypeDescriptor {
    @Override
    public final int getViewType() {
        return FeatureRotatorPresenter.FEATURE_ROTATOR_CARD_LAYOUT_ID;
    }

    @Override
    public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        return (view) -> new FeatureRotatorViewHolder(view);
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }
}
