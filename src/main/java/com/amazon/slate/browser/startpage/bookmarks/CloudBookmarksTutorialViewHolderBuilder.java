/*
 * Creates the view holder for the cloud bookmarks banner by wrapping the inflated banner view, so
 * CloudBookmarksTutorial.bind receives the type it casts to.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

public final class CloudBookmarksTutorialViewHolderBuilder
        implements ViewHolderFactory$ViewHolderBuilder {
    @Override
    public RecyclablePresenter$ViewHolder build(View itemView) {
        return new CloudBookmarksTutorial$ViewHolder(itemView);
    }
}
