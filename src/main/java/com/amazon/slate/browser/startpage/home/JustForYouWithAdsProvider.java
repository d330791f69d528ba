package com.amazon.slate.browser.startpage.home;

import android.content.Context;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.contentservices.JustForYouRequestHandler$JustForYouRecommendationItem;

/**
 * Content provider for the Just for You section that interleaves ads from a
 * JustForYouAdsProvider with the articles of a JustForYouRecommendationsProvider.
 */
public final class JustForYouWithAdsProvider implements ContentProvider {

    // Provider of Recommendations used for the Just for You section
    public final JustForYouRecommendationsProvider mRecommendationsProvider;
    // Provider of Ads used for the Just for You section
    public final JustForYouAdsProvider mAdsProvider;
    // The index of the first ad
    public final int mFirstAdIndex;
    // The number of articles between ads
    public final int mArticlesBetweenAds;
    // The observer of this provider for tracking content changes
    public ContentProvider$Observer mObserver;

    /**
     * @param recommendationsProvider an instance of recommendations provider
     * @param adsProvider an instance of ads provider
     * @param firstAdIndex starting index of the first ad
     * @param articlesBetweenNativeAds number of articles between each ad
     */
    public JustForYouWithAdsProvider(
            JustForYouRecommendationsProvider recommendationsProvider,
            JustForYouAdsProvider adsProvider,
            int firstAdIndex,
            int articlesBetweenNativeAds) {

        DCheck.isNotNull(recommendationsProvider);

        mRecommendationsProvider = recommendationsProvider;
        mAdsProvider = adsProvider;
        mFirstAdIndex = firstAdIndex;
        mArticlesBetweenAds = articlesBetweenNativeAds;

        // Ad positions are queued here at construction, before any fetch can be started through
        // this provider.
        preloadAds();
    }

    /**
     * Queues up the ad positions to show in the feed by populating the ads provider's
     * pool of available ad positions.
     */
    private void preloadAds() {
        // Each ad takes its own card slot, so ad positions sit one more than the article gap
        // apart. For example, first index 3 with 4 articles between gives positions 3, 8, 13.
        int cardInterval = mArticlesBetweenAds + 1;
        int count = 0;
        // With a maximum ad count of 5, no position at or beyond 45 is queued, even if fewer than
        // 5 positions fit.
        int maxIndex = mAdsProvider.mJustForYouMaxAdCount + 40;
        // count < mAdsProvider.mJustForYouMaxAdCount :
        //  No more ad positions than ads that can be requested.
        // item < maxIndex :
        //  Positions are capped at the maximum ad count plus 40.
        for (int item = mFirstAdIndex; count < mAdsProvider.mJustForYouMaxAdCount && item < maxIndex; item += cardInterval) {
            mAdsProvider.mAvailableAdPositions.add(item);
            count++;
        }
    }

    @Override
    public final void addObserver(final ContentProvider$Observer observer) {
        // Only one observer is kept, and a later call replaces the earlier one. The section's init
        // requires this to be set first.
        mObserver = observer;
    }

    @Override
    public final void destroy() {
        // Drops the recommendations request handler and the ads observer. The recommendations
        // observer installed by the section's init is left in place.
        mRecommendationsProvider.mRequestHandler = null;
        mAdsProvider.mObserver = null;
    }

    @Override
    public final void fetchMore() {
        // Not implemented
    }

    @Override
    public final void fetchContent() {
        // Both child fetches start here. Their results come back through the observers the
        // section's init installs.
        mRecommendationsProvider.fetchContent();
        mAdsProvider.fetchContent();
    }

    @Override
    public final int getSize() {
        int recommendationsSize = mRecommendationsProvider.mItems.size();

        int slot = 0;
        int numAdIndexSlots = mAdsProvider.mAssignedAdPositionToAdItemMap.size();
        int numRecommendationsSize = mRecommendationsProvider.mItems.size();

        if (numRecommendationsSize > 0) {
            // Ads are counted only once the articles reach the first ad index. With no articles,
            // the size is zero.
            if (numRecommendationsSize >= mFirstAdIndex) {
                int articlesAvailableBeforeLastAdIndex = numRecommendationsSize - mFirstAdIndex;
                // Example: 10 articles, first ad index 3 and 4 articles between gives (10 - 3) / 4
                // + 1 = 2 ad slots. mArticlesBetweenAds must be nonzero.
                slot = articlesAvailableBeforeLastAdIndex / mArticlesBetweenAds + 1;
                // Never counts more ad slots than ads already assigned to positions.
                slot = Math.min(slot, numAdIndexSlots);
            }
        }

        return recommendationsSize + slot;
    }

    @Override
    public final Object getItemAt(int index) {
        // A position mapped to an assigned ad returns that ad. Every other position resolves to an
        // article.
        JustForYouAdsProvider.JustForYouAdItem adItem =
                mAdsProvider.mAssignedAdPositionToAdItemMap.get(index);
        if (adItem != null) {
            return adItem;
        }

        /**
         * Update the index to remove the offsets added by ads.
         */
        int[] adOffsets = mAdsProvider.mAdOffsets;
        // Past the end of mAdOffsets, the last offset is reused. For example, an offset of 1 at
        // index 5 gives article 4.
        int updatedIndex = index
                - (index < adOffsets.length ? adOffsets[index] : adOffsets[adOffsets.length - 1]);

        // The lookup below still runs after this is logged.
        if (updatedIndex < 0 || updatedIndex >= mRecommendationsProvider.mItems.size()) {
            DCheck.logException("Invalid provider item index when rendering JustForYou article");
        }

        return (JustForYouRequestHandler$JustForYouRecommendationItem) mRecommendationsProvider.mItems.get(updatedIndex);
    }

    @Override
    public final String getTitle(Context context) {
        return mRecommendationsProvider.getTitle(context);
    }
}
