/*
 * Renders the Just for You grid with ads mixed in. A JustForYouWithAdsProvider supplies the merged
 * sequence of ad and article items. A wrapped JustForYouRecommendationsSection supplies the header
 * and personalization cards shown before them, and also binds the article cards. Every section
 * position is shifted by that header offset to get a provider index, and the class of the provider
 * item there decides whether the position is an ad banner or an article. init needs the provider
 * to already have an observer; it wires the provider's two relays and then starts the fetch.
 */
package com.amazon.slate.browser.startpage.home;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.amazon.components.ad_provider.AdResponse;
import com.amazon.components.ad_provider.SdkAdViewManager;
import com.amazon.components.ad_provider.AdRenderingTask;
import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.news.GridSection;
import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.contentservices.JustForYouRequestHandler$JustForYouRecommendationItem;
import com.amazon.slate.metrics.MetricReporter;

public final class JustForYouWithAdsSection extends GridSection {
    public final JustForYouRecommendationsSection mRecommendationsSection;
    public final int mAdViewType;

    public JustForYouWithAdsSection(Bitmap defaultFaviconBitmap, JustForYouWithAdsProvider contentProvider,
                                    MetricReporter metricReporter, int type) {
        super(defaultFaviconBitmap, contentProvider, metricReporter,
                JustForYouRecommendationsDelegate.RECOMMENDATIONS_SECTION_HEADER_LAYOUT_TYPE,
                JustForYouRecommendationsDelegate.RECOMMENDATIONS_CARD_LAYOUT_TYPE);

        int adType = JustForYouRecommendationsDelegate.AD_BANNER_LAYOUT_TYPE;
        // Receives only the bare recommendations provider, so its own indexes know nothing of ads.
        // It is used here for header offsets, article binding and all non-content cards.
        JustForYouRecommendationsSection recommendationsSection =
                new JustForYouRecommendationsSection(defaultFaviconBitmap, contentProvider.mRecommendationsProvider, metricReporter, type);

        // Compared with each holder's view type in bindViewHolder, and returned by
        // getItemViewTypeAt for ad items.
        mAdViewType = adType;
        mRecommendationsSection = recommendationsSection;

    }

    @Override
    public void bindViewHolder(final RecyclablePresenter$ViewHolder presenter, int position) {
        // Example: with an offset of 2, position 5 maps to provider index 3.
        int headerAndPersonalizationCardOffset = this.mRecommendationsSection.getHeaderAndPersonalizationCardOffsets();

        ContentProvider contentProvider = this.mProvider;
        int itemIndex = position - headerAndPersonalizationCardOffset;

        if (presenter.getItemViewType() == this.mAdViewType) {
            // Bind ads in the Just for You section
            if (!(presenter instanceof JustForYouAdBannerViewHolder)) DCheck.logException();

            // The provider checks its ad position map before its article list, so an ad position
            // yields an ad item here.
            JustForYouItem adObject = (JustForYouItem) contentProvider.getItemAt(itemIndex);
            if (!(adObject instanceof JustForYouAdsProvider.JustForYouAdItem)) DCheck.logException();
            JustForYouAdsProvider.JustForYouAdItem adItem = (JustForYouAdsProvider.JustForYouAdItem) adObject;

            // Carries the section position and provider index into the holder as its ad load
            // callback.
            JustForYouWithAdsSection$1 click =
                    new JustForYouWithAdsSection$1(this, position, itemIndex);

            JustForYouAdBannerViewHolder holder = (JustForYouAdBannerViewHolder) presenter;
            AdResponse adResponse = adItem.mAdResponse;
            holder.mAdItem = adItem;
            holder.mAdLoadCallback = click;
            SdkAdViewManager adViewManager = holder.mAdViewManager;
            FrameLayout adContainer = holder.mAdContainer;
            DCheck.isNotNull(adResponse);
            // Only load the ad when it differs from the last loaded one
            if (!adResponse.equals(adViewManager.mLastLoadedAdResponse)) {
                // Stored before the rendering task starts. A rebind that arrives before rendering
                // finishes therefore already sees an equal response and starts no second task.
                adViewManager.mLastLoadedAdResponse = adResponse;
                new AdRenderingTask(adViewManager, adResponse, adViewManager, adContainer)
                        .executeWithTaskTraits(5);
            }
            // A new latency timeline starts on every bind, even when the ad was not rendered
            // again.
            holder.mLoadLatencyTimeline = holder.mElapsedTimeTracker.startTimelineAndGetId();
            return;
        }

        if (presenter.getItemViewType() == this.mItemViewType) {
            // Bind articles in the Just for You section
            JustForYouItem JustForYouRecommendationItemObject = (JustForYouItem) contentProvider.getItemAt(itemIndex);
            if (!(JustForYouRecommendationItemObject instanceof JustForYouRequestHandler$JustForYouRecommendationItem)) {
                DCheck.logException();
            }
            JustForYouRequestHandler$JustForYouRecommendationItem JustForYouRecommendationItem =
                    (JustForYouRequestHandler$JustForYouRecommendationItem) JustForYouRecommendationItemObject;

            // The item itself is passed rather than a position, because the wrapped section's
            // indexes do not count ads.
            this.mRecommendationsSection.bindJustForYouRecommendationItemViewHolder(presenter, JustForYouRecommendationItem);
            return;
        }

        // Other cards, such as the header and personalization cards, are bound by the
        // recommendations section
        this.mRecommendationsSection.bindViewHolder(presenter, position);
    }


    /**
     * Returns the item view type for the given position, or the empty type if the section is empty.
     *
     * @param index the position for which to get item view type
     * @return the item view type at the position
     */
    @Override
    public int getItemViewTypeAt(int index) {
        // Positions below the offset are header or personalization cards, and the wrapped section
        // decides their types.
        int headerAndPersonalizationCardOffset = this.mRecommendationsSection.getHeaderAndPersonalizationCardOffsets();
        if (index < headerAndPersonalizationCardOffset) {
            return this.mRecommendationsSection.getItemViewTypeAt(index);
        }
        // An empty section shows one empty-state card after the headers, which matches getSize
        // returning the offset plus one.
        if (this.mIsEmpty) {
            return JustForYouRecommendationsSection.JUST_FOR_YOU_RECOMMENDATIONS_EMPTY_TYPE;
        }

        int adjustedIndex = index - headerAndPersonalizationCardOffset;
        // The type is found by fetching the actual item at the shifted index: ad items get the
        // banner type, and everything else gets the article type.
        Object item = this.mProvider.getItemAt(adjustedIndex);
        if (item instanceof JustForYouAdsProvider.JustForYouAdItem) {
            return this.mAdViewType;
        }
        return this.mItemViewType;
    }


    /**
     * The size of the section is the number of header and personalization cards plus the number
     * of content cards from the provider.
     *
     * @return the number of items in this section
     */
    @Override
    public int getSize() {
        // Example: with an offset of 2 and a provider size of 10, the size is 12; when the section
        // is empty, the size is 3.
        int headerAndPersonalizationCardOffset = this.mRecommendationsSection.getHeaderAndPersonalizationCardOffsets();
        if (this.mIsEmpty) {
            return 0 + 1 + headerAndPersonalizationCardOffset;
        }
        ContentProvider contentProvider = this.mProvider;
        if (contentProvider.getSize() > 0) {
            return contentProvider.getSize() + headerAndPersonalizationCardOffset;
        }
        // When the section is not flagged empty but the provider has no items, the size is zero,
        // so even the headers are hidden.
        return 0;
    }

    @Override
    public void init() {
        notifyInitStarted();

        ContentProvider contentProvider = this.mProvider;

        JustForYouWithAdsProvider castProvider = (JustForYouWithAdsProvider) contentProvider;
        /* the observer must be added before init */
        DCheck.isNotNull(castProvider.mObserver);
        // These relays replace whatever observers the two inner providers held, so calling init
        // again simply rewires them.
        castProvider.mRecommendationsProvider.mObserver =
                new JustForYouWithAdsProvider$1(castProvider);
        castProvider.mAdsProvider.mObserver =
                new JustForYouWithAdsProvider$2(castProvider);

        // Fetches recommendations first, then ads, through the merged provider. Results come back
        // through the relays set just above.
        contentProvider.fetchContent();
    }
}
