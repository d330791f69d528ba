/*
 * Gives the view-holder factory a builder that wraps each inflated banner view in a
 * BulkModeTutorialViewHolder, which finds the dismiss button and makes both icons visible.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

public final class BulkModeTutorialViewHolderBuilder implements ViewHolderFactory$ViewHolderBuilder {
    @Override
    public final RecyclablePresenter$ViewHolder build(View view) {
        return new BulkModeTutorial.BulkModeTutorialViewHolder(view);
    }
}
