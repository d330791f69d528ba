/*
 * Describes the full-width placeholder row that a GridSection shows after a fetch error, keyed by
 * EMPTY_TYPE, with holders built by GridSection$EmptyViewHolderBuilder.
 */
package com.amazon.slate.browser.startpage.news;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

public final class GridSection$EmptyTypeDescriptor implements ViewHolderFactory$ViewTypeDescriptor {

    @Override
    public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        return new GridSection$EmptyViewHolderBuilder();
    }

    @Override
    public final int getViewType() {
        return GridSection.EMPTY_TYPE;
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }
}
