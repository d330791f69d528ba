/*
 * Wraps a ProductRecommendationsProvider so that a carousel expecting Recommendation items can
 * read it. Lifecycle, observers, size, title and fetching go straight to the wrapped provider.
 * Only getItemAt changes anything: it copies each shopping response item's fields into a new
 * Recommendation.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.content.Context;

import com.amazon.slate.browser.startpage.recommendations.Recommendation;
import com.amazon.slate.browser.startpage.recommendations.Recommendation$Builder;
import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.contentservices.ShoppingRequestHandler;

import java.util.Date;

/**
 * The shopping service's today's deals as the recommendations the old deals carousel shows: each
 * deal becomes a recommendation whose time is the deal's end.
 */
public final class P13nToR13sProviderAdapter implements ContentProvider {
    public final ProductRecommendationsProvider mProvider;

    public P13nToR13sProviderAdapter(ProductRecommendationsProvider provider) {
        mProvider = provider;
    }

    @Override
    public void destroy() {
        mProvider.destroy();
    }

    @Override
    public void addObserver(ContentProvider$Observer observer) {
        mProvider.addObserver(observer);
    }

    @Override
    public Object getItemAt(int position) {
        // The cast expects the wrapped provider to hold ShoppingRequestHandler.ResponseItem
        // objects; any other type throws ClassCastException.
        ShoppingRequestHandler.ResponseItem item = (ShoppingRequestHandler.ResponseItem) mProvider.getItemAt(position);
        Recommendation$Builder builder = new Recommendation$Builder();
        builder.mTitle = item.mTitle;
        builder.mUrl = item.mUrl;
        builder.mThumbnailUrl = item.mImageUrl;
        // The deal's expiration time goes in as the published time, so mExpirationTimeMs 1000
        // gives a Date one second after the epoch. Without a status the time is null.
        builder.mPublishedTime = item.mStatus == null ? null : new Date(item.mStatus.mExpirationTimeMs);
        builder.mDomain = item.mDomain;
        // Each call builds a new Recommendation rather than reusing one.
        return new Recommendation(builder);
    }

    @Override
    public int getSize() {
        return mProvider.getSize();
    }

    @Override
    public String getTitle(Context context) {
        return mProvider.getTitle(context);
    }

    @Override
    public void fetchMore() {
        mProvider.fetchMore();
    }

    @Override
    public void fetchContent() {
        mProvider.fetchContent();
    }
}
