package com.amazon.slate.browser.startpage.home.favicongrid;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

import gen.base_module.R;

/**
 * Factory builder for favicon tiles. Every holder it builds shares f$0 and f$1, and the image view
 * id is always home_page_favicon_image.
 */
public final /* synthetic */ class FaviconLinkViewHolder$$ExternalSyntheticLambda0 implements ViewHolderFactory$ViewHolderBuilder {
    public final /* synthetic */ FaviconLinkController f$0;
    public final /* synthetic */ FaviconImageFetcher f$1;

    public /* synthetic */ FaviconLinkViewHolder$$ExternalSyntheticLambda0(FaviconLinkController faviconLinkController, FaviconImageFetcher faviconImageFetcher) {
        this.f$0 = faviconLinkController;
        this.f$1 = faviconImageFetcher;
    }

    @Override
    public final RecyclablePresenter$ViewHolder build(View view) {
        int i = R.id.home_page_favicon_image;
        FaviconLinkController faviconLinkController = this.f$0;
        FaviconImageFetcher faviconImageFetcher = this.f$1;
        return new FaviconLinkViewHolder(faviconLinkController, faviconImageFetcher, view, i);
    }
}
