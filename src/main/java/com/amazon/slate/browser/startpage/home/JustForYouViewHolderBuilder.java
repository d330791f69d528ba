/*
 * Turns the variant chosen at construction into a view holder and hands each holder the parts of
 * the shared delegate it needs. Variant 0 builds a recommendation holder whose click handler
 * reports through a start-page metric reporter decorated with experiment and category decorations.
 * Variants 1 to 3 build the header, V1 and V2 personalization card holders, and any other value
 * builds the ad banner holder. Each build call creates a new holder, and for variant 0 also a new
 * reporter, decorator and click handler.
 */
package com.amazon.slate.browser.startpage.home;

import android.view.View;

import com.amazon.slate.browser.startpage.ExperimentMetricDecoration;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.news.CategoryMetricDecoration;
import com.amazon.slate.browser.startpage.news.NewsTab;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.metrics.MetricDecorator;

import java.util.Collections;

/**
 * Builds the view holders of the Just for you recommendations UI; the variant passed at construction selects
 * which view holder is built.
 */
public final class JustForYouViewHolderBuilder implements ViewHolderFactory$ViewHolderBuilder {
    /**
     * Holds the constructor's itemViewType argument, used only as the switch selector in build,
     * not compared against layout ids.
     */
    public final int classId;
    public final JustForYouRecommendationsDelegate delegate;

    public JustForYouViewHolderBuilder(JustForYouRecommendationsDelegate justForYouRecommendationsDelegate,
            int itemViewType) {
        classId = itemViewType;
        delegate = justForYouRecommendationsDelegate;
    }

    @Override
    public final RecyclablePresenter$ViewHolder build(View itemView) {
        switch (classId) {
            case 0:
                ImageRequester thumbnailImageRequester = delegate.mThumbnailImageRequester;
                SlateNativeStartPage startPage = delegate.mStartPage;
                // The experiment decoration is supplied at construction and the category
                // decoration is appended after it, so the decorations run in that order.
                MetricDecorator metricDecorator = new MetricDecorator(
                        new StartPageMetricReporter("JustForYou"),
                        new MetricDecorator.Decoration[] {new ExperimentMetricDecoration("JustForYou")});
                Collections.addAll(
                        metricDecorator.mDecorations, new MetricDecorator.Decoration[] {
                            new CategoryMetricDecoration(),
                        });
                // Clicks go through the start page, and the decorated reporter records them under
                // "JustForYouRecommendationsClick".
                NewsTab.ClickHandler onClickListener = new NewsTab.ClickHandler(
                        startPage,
                        metricDecorator,
                        "JustForYouRecommendationsClick");
                return new JustForYouRecommendationItemViewHolder(itemView, thumbnailImageRequester, onClickListener,
                        delegate.mStartPage, delegate.mMetricReporter);
            case 1:
                // The header receives the store and the V2 flag because its bind decides the
                // personalize button's visibility from them.
                return new JustForYouHeaderViewHolder(itemView, delegate.mMetricReporter,
                        delegate.mKeyValueStoreManager, delegate.mIsJustForYouOptInV2ExperimentEnabled);
            case 2:
                return new JustForYouEnablePersonalizationV1ViewHolder(
                        itemView, delegate.mMetricReporter, delegate.mKeyValueStoreManager);
            case 3:
                return new JustForYouEnablePersonalizationV2ViewHolder(
                        itemView, delegate.mMetricReporter, delegate.mKeyValueStoreManager);
            default:
                // Any selector other than 0 to 3 yields an ad banner holder using the delegate's
                // ad reporter as it stands at build time.
                return new JustForYouAdBannerViewHolder(itemView, delegate.mAdMetricReporter);
        }
    }
}
