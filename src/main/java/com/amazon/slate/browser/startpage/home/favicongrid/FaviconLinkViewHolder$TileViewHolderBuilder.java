/*
 * Turns each inflated favicon tile view into a FaviconLinkViewHolder. It passes along the
 * controller and image fetcher fixed when the builder was made, and the id of the tile's image
 * view.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

import gen.base_module.R;

/**
 * Factory builder for favicon tiles. Every holder it builds shares mFaviconLinkController and
 * mFaviconImageFetcher, and the image view id is always home_page_favicon_image.
 */
public final /* synthetic */ class FaviconLinkViewHolder$TileViewHolderBuilder implements ViewHolderFactory$ViewHolderBuilder {
    /**
     * Both fields are final and set only in the constructor, so using a different controller or
     * fetcher means creating a new builder.
     */
    public final /* synthetic */ FaviconLinkController mFaviconLinkController;
    public final /* synthetic */ FaviconImageFetcher mFaviconImageFetcher;

    public /* synthetic */ FaviconLinkViewHolder$TileViewHolderBuilder(FaviconLinkController faviconLinkController, FaviconImageFetcher faviconImageFetcher) {
        this.mFaviconLinkController = faviconLinkController;
        this.mFaviconImageFetcher = faviconImageFetcher;
    }

    @Override
    public final RecyclablePresenter$ViewHolder build(View view) {
        // The id is handed to the holder as its image view id. The builder itself never looks the
        // view up.
        int i = R.id.home_page_favicon_image;
        FaviconLinkController faviconLinkController = this.mFaviconLinkController;
        FaviconImageFetcher faviconImageFetcher = this.mFaviconImageFetcher;
        return new FaviconLinkViewHolder(faviconLinkController, faviconImageFetcher, view, i);
    }
}
