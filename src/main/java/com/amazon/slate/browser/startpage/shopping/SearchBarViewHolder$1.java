/*
 * Describes the search bar row to the recycler's factory: it reports
 * SearchBarViewHolder.VIEW_TYPE, asks for a full-width row, and supplies a builder that wraps each
 * view in a new SearchBarViewHolder.
 */
package com.amazon.slate.browser.startpage.shopping;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

public final class SearchBarViewHolder$1 implements ViewHolderFactory$ViewTypeDescriptor {
    @Override
    public final int getViewType() {
        return SearchBarViewHolder.VIEW_TYPE;
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }

    @Override
    public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        return (view) -> {
            return new SearchBarViewHolder(view);
        };
    }
}
