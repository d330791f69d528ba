/*
 * Builds the News tab of the native start page as an ordered list of presenters together with the
 * view-holder factory that renders them. createPresenters assembles, in display order, an optional
 * banner, a related-domain carousel, a nearby-news carousel, an optional topic carousel and the
 * news grid supplied by the active NewsGridBuildDelegate. Each carousel pairs an
 * R13sRecommendationsProvider, which is fed by a RequestHandler, with a card builder. That builder
 * fixes the layout, the flavor-text handlers, the shared image requester and placeholder, and a
 * metric reporter. createViewHolderFactory registers view types for the banner, the shared
 * carousel layout and each grid descriptor, and getTimeStringForDate formats card publish times.
 */
package com.amazon.slate.browser.startpage.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.startpage.BannerPresenter;
import com.amazon.slate.browser.startpage.BannerPresenter$2;
import com.amazon.slate.browser.startpage.BannerProvider;
import com.amazon.slate.browser.startpage.DefaultThumbnailStore;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recommendations.CarouselRecommendationHolder;
import com.amazon.slate.browser.startpage.recommendations.R13sRecommendationsProvider;
import com.amazon.slate.browser.startpage.recommendations.RecommendationsProviderFactory;
import com.amazon.slate.browser.startpage.recommendations.RecommendationsProviderFactory$RecommendationAdapter;
import com.amazon.slate.browser.startpage.recommendations.RecommendationsProviderFactory$DefaultTitleHandler;
import com.amazon.slate.browser.startpage.recommendations.RecommendationsProviderFactory$NearbyNewsTitleHandler;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$Builder;
import com.amazon.slate.browser.startpage.recycler.CarouselPresenter;
import com.amazon.slate.browser.startpage.recycler.CarouselPresenter$ViewTypeDescriptor;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler$PresenterFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;
import com.amazon.slate.contentservices.NearbyHelper;
import com.amazon.slate.contentservices.NearbyLocationPreparator;
import com.amazon.slate.contentservices.NearbyResponseParser;
import com.amazon.slate.contentservices.R13sRequestFactory;
import com.amazon.slate.contentservices.R13sRequestFactory$1;
import com.amazon.slate.contentservices.R13sRequestFactory$Parser;
import com.amazon.slate.contentservices.RelatedArticlesHelper;
import com.amazon.slate.contentservices.RelatedArticlesHelper$DomainRecordingParser;
import com.amazon.slate.contentservices.RequestHandler;
import com.amazon.slate.contentservices.TopicHelper;
import com.amazon.slate.contentservices.TopicPreparator;
import com.amazon.slate.utils.LocaleUtils;

import gen.base_module.R;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class NewsTabFactory implements PresenterRecycler$PresenterFactory {

    /**
     * All three carousels use this one layout, so mCarouselDescriptor registers a single view type
     * that every CarouselPresenter refers to.
     */
    public static final int CAROUSEL_LAYOUT = R.layout.home_delivery_carousel;

    /**
     * Shared by every carousel's card builder, so all cards request images at the one pixel size
     * fixed in the constructor.
     */
    public final ImageRequester mCarouselImageRequester;
    /**
     * Shown until a card's image arrives, and sized to match mCarouselImageRequester.
     */
    public final Bitmap mCarouselPlaceHolderThumbnail;
    public final SlateNativeStartPage mStartPage;
    public final CarouselPresenter$ViewTypeDescriptor mCarouselDescriptor;

    public final RecommendationsProviderFactory mProviderFactory = new RecommendationsProviderFactory();
    /**
     * Supplies both the news grid section and its view type descriptors, so createPresenters and
     * createViewHolderFactory use the same delegate and stay in step.
     */
    public final NewsGridBuildDelegate mGridDelegate;
    public final R13sRequestFactory mHandlerFactory = new R13sRequestFactory();

    public NewsTabFactory(Context context, SlateNativeStartPage startPage) {
        mStartPage = startPage;

        // Card image width and height come from dimension resources in pixels, so they follow the
        // device density.
        int carouselImageWidth =
                context.getResources().getDimensionPixelSize(R.dimen.homedelivery_news_image_width);
        int carouselImageHeight =
                context.getResources().getDimensionPixelSize(R.dimen.homedelivery_news_image_height);

        // from(context) is called first and its result ignored, and getForSize then returns a
        // placeholder of exactly the card size.
        DefaultThumbnailStore.from(context);
        mCarouselPlaceHolderThumbnail = DefaultThumbnailStore.getForSize(carouselImageWidth, carouselImageHeight);
        mCarouselImageRequester = new ImageRequester(carouselImageWidth, carouselImageHeight);
        mGridDelegate = NewsGridBuildDelegate.getActiveDelegate(context, startPage, false);
        // Built once here and registered in createViewHolderFactory, while each carousel presenter
        // passes only the layout id.
        mCarouselDescriptor = new CarouselPresenter$ViewTypeDescriptor(CAROUSEL_LAYOUT);

    }

    @Override
    public final List createPresenters() {
        List presenterList = new NewsTabFactory$1();

        // The banner comes first and only under the On treatment of NewsTabBanner; BannerV2 then
        // chooses between the provider keyed by news with 0 and the one keyed by NEWS_TAB_BANNER.
        if (Experiments.isTreatment("NewsTabBanner", "On")) {

            BannerProvider bannerProvider = null;
            if (Experiments.isTreatment("BannerV2", "On")) {
                bannerProvider = new BannerProvider("news", 0);
            } else {
                bannerProvider = new BannerProvider("NEWS_TAB_BANNER");
            }

            presenterList.add(new BannerPresenter("NewsTab", mStartPage,
                    bannerProvider));
        }


        // The same prefix serves the card reporter and a second reporter built for the header, so
        // card and header metrics share one prefix.
        String domainCarouselTitleTelemetryPrefix = "HomeDelivery";
        StartPageMetricReporter domainCarouselMetricReporter =
                new StartPageMetricReporter(domainCarouselTitleTelemetryPrefix);

        int title = R.string.home_delivery_carousel_title;
        // The domain carousel fetches with a POST GetDomainRss request prepared by a
        // RelatedArticlesHelper, and RelatedArticlesHelper$DomainRecordingParser reads the
        // response.
        RequestHandler requestHandler = new RequestHandler(
                new R13sRequestFactory$1("Recommendations", "rss", "POST", "GetDomainRss", new RelatedArticlesHelper()),
                new RelatedArticlesHelper$DomainRecordingParser());
        // The integer given to RecommendationsProviderFactory$RecommendationAdapter differs
        // per carousel: 1 for domain, 2 for nearby, 3 for topic.
        R13sRecommendationsProvider provider = new R13sRecommendationsProvider(
                new RecommendationsProviderFactory$RecommendationAdapter(1),
                new RecommendationsProviderFactory$DefaultTitleHandler(title), requestHandler);

        // Each builder step hands back the builder cast to its concrete builder class.
        CarouselRecommendationHolder.BaseBuilder domainHolderBuilder = new CarouselRecommendationHolder.Builder();
        // Domain cards use home_delivery_card: the first flavor text, mDomain from mode 0, goes
        // into flavor_text and the second, the relative publish time, into published_time.
        domainHolderBuilder.mCardLayoutId = R.layout.home_delivery_card;
        domainHolderBuilder = CarouselRecommendationHolder.Builder.class.cast(domainHolderBuilder);
        domainHolderBuilder.mFirstFlavorTextViewId = R.id.flavor_text;
        domainHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) domainHolderBuilder.mBuilderClass.cast(domainHolderBuilder);
        domainHolderBuilder.mFirstFlavorTextHandler = new NewsTabFactory$FieldFlavorTextHandler(0);
        domainHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) domainHolderBuilder.mBuilderClass.cast(domainHolderBuilder);
        domainHolderBuilder.mSecondFlavorTextViewId = R.id.published_time;
        domainHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) domainHolderBuilder.mBuilderClass.cast(domainHolderBuilder);
        // This handler holds this factory, so the publish-time text comes from
        // getTimeStringForDate below.
        domainHolderBuilder.mSecondFlavorTextHandler = new NewsTabFactory$$ExternalSyntheticLambda3(1, this);
        domainHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) domainHolderBuilder.mBuilderClass.cast(domainHolderBuilder);
        domainHolderBuilder.mImageRequester = mCarouselImageRequester;
        domainHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) domainHolderBuilder.mBuilderClass.cast(domainHolderBuilder);
        domainHolderBuilder.mOnClickHandler = new NewsTabFactory$$ExternalSyntheticLambda3(0, domainCarouselMetricReporter);
        domainHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) domainHolderBuilder.mBuilderClass.cast(domainHolderBuilder);
        domainHolderBuilder.mPlaceholderThumbnail = mCarouselPlaceHolderThumbnail;
        domainHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) domainHolderBuilder.mBuilderClass.cast(domainHolderBuilder);
        domainHolderBuilder.mStartPage = mStartPage;
        domainHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) domainHolderBuilder.mBuilderClass.cast(domainHolderBuilder);
        domainHolderBuilder.mMetricReporter = domainCarouselMetricReporter;
        domainHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) domainHolderBuilder.mBuilderClass.cast(domainHolderBuilder);

        // The adapter pairs the provider that fetches recommendations with the holder builder that
        // renders each one; no notice builders are set for this carousel.
        CarouselAdapter$Builder adapterBuilder = new CarouselAdapter$Builder(provider, domainHolderBuilder);

        CarouselAdapter defaultAdapter = new CarouselAdapter(adapterBuilder);

        // Mode 0 of NewsTabFactory$CarouselSettingsAction opens the related-articles settings
        // from this carousel's header.
        Runnable domainCarouselSettingsClickAction = new NewsTabFactory$CarouselSettingsAction(this, 0);

        // The header is colored homedelivery_carousel_header and gets its own
        // StartPageMetricReporter under the HomeDelivery prefix, separate from the card reporter.
        presenterList.add(new CarouselPresenter(defaultAdapter,
                CAROUSEL_LAYOUT,
                domainCarouselSettingsClickAction,
                R.color.homedelivery_carousel_header,
                R.color.homedelivery_carousel_title_text,
                new StartPageMetricReporter(domainCarouselTitleTelemetryPrefix)));


        String nearbyTelemetryPrefix = "Nearby";
        StartPageMetricReporter nearbyNewsMetricReporter =
                new StartPageMetricReporter(nearbyTelemetryPrefix);

        // NearbyNewsTitleHandler receives both the plain title and the with-city variant to choose
        // between.
        int nearbyTitle = R.string.near_by_carousel_title;
        int nearbyTitleWithCity = R.string.nearby_carousel_title_with_city;

        // One NearbyHelper instance is used twice: it feeds the NearbyLocationPreparator that
        // builds requests, and it is set below as the handler's mDestroyObserver.
        NearbyHelper nearbyHelper = new NearbyHelper();
        // Nearby uses a GET GetNearby request, while the domain and topic carousels use POST.
        RequestHandler nearbyRequestHandler = new RequestHandler(
                new R13sRequestFactory$1("Nearby", "nearby", "GET", "GetNearby",
                        new NearbyLocationPreparator(nearbyHelper)),
                new NearbyResponseParser());
        nearbyRequestHandler.mDestroyObserver = nearbyHelper;
        R13sRecommendationsProvider nearbyNewsProvider = new R13sRecommendationsProvider(
                new RecommendationsProviderFactory$RecommendationAdapter(2),
                new RecommendationsProviderFactory$NearbyNewsTitleHandler(nearbyTitle, nearbyTitleWithCity),
                nearbyRequestHandler);

        CarouselRecommendationHolder.BaseBuilder nearbyHolderBuilder = new CarouselRecommendationHolder.Builder();
        nearbyHolderBuilder.mCardLayoutId = R.layout.home_delivery_card;
        nearbyHolderBuilder = CarouselRecommendationHolder.Builder.class.cast(nearbyHolderBuilder);
        nearbyHolderBuilder.mFirstFlavorTextViewId = R.id.flavor_text;
        nearbyHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) nearbyHolderBuilder.mBuilderClass.cast(nearbyHolderBuilder);
        // Mode 1 shows mDomainDisplayName instead of the raw mDomain shown on domain cards.
        nearbyHolderBuilder.mFirstFlavorTextHandler = new NewsTabFactory$FieldFlavorTextHandler(1);
        nearbyHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) nearbyHolderBuilder.mBuilderClass.cast(nearbyHolderBuilder);
        nearbyHolderBuilder.mSecondFlavorTextViewId = R.id.published_time;
        nearbyHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) nearbyHolderBuilder.mBuilderClass.cast(nearbyHolderBuilder);
        // Mode 2 also calls getTimeStringForDate; unlike the domain builder, no mOnClickHandler is
        // set on this builder.
        nearbyHolderBuilder.mSecondFlavorTextHandler = new NewsTabFactory$$ExternalSyntheticLambda3(2, this);
        nearbyHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) nearbyHolderBuilder.mBuilderClass.cast(nearbyHolderBuilder);
        nearbyHolderBuilder.mImageRequester = mCarouselImageRequester;
        nearbyHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) nearbyHolderBuilder.mBuilderClass.cast(nearbyHolderBuilder);
        nearbyHolderBuilder.mPlaceholderThumbnail = mCarouselPlaceHolderThumbnail;
        nearbyHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) nearbyHolderBuilder.mBuilderClass.cast(nearbyHolderBuilder);
        nearbyHolderBuilder.mStartPage = mStartPage;
        nearbyHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) nearbyHolderBuilder.mBuilderClass.cast(nearbyHolderBuilder);
        nearbyHolderBuilder.mMetricReporter = nearbyNewsMetricReporter;
        nearbyHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) nearbyHolderBuilder.mBuilderClass.cast(nearbyHolderBuilder);

        CarouselAdapter$Builder nearbyAdapterBuilder = new CarouselAdapter$Builder(nearbyNewsProvider, nearbyHolderBuilder);
        // The nearby adapter gets a no-fetch notice builder as mNoFetchNoticeBuilder, and it
        // reports through the same nearby reporter as the cards.
        NearbyNewsNoFetchNoticeHolder$Builder nearbyNoFetchNoticeBuilder = new NearbyNewsNoFetchNoticeHolder$Builder();
        nearbyNoFetchNoticeBuilder.mMetricReporter = nearbyNewsMetricReporter;
        nearbyAdapterBuilder.mNoFetchNoticeBuilder = nearbyNoFetchNoticeBuilder;
        CarouselAdapter nearbyNewsAdapter = new CarouselAdapter(nearbyAdapterBuilder);


        // Null is passed where the other carousels pass a settings Runnable, and the header is
        // colored nearby_purple.
        presenterList.add(new CarouselPresenter(nearbyNewsAdapter,
                CAROUSEL_LAYOUT,
                null,
                R.color.nearby_purple,
                R.color.homedelivery_carousel_title_text,
                new StartPageMetricReporter(nearbyTelemetryPrefix)));

        // The && short-circuits, so the TopicCarousel experiment is queried only when the locale
        // is English-speaking.
        if (LocaleUtils.isEnglishSpeakingLocale() && Experiments.isTreatment("TopicCarousel", "New")) {
            // Only show the topic carousel for English-language locales, behind an experiment.
            String topicCarouselTelemetryPrefix = "Topic";
            StartPageMetricReporter topicCarouselMetricReporter =
                    new StartPageMetricReporter(topicCarouselTelemetryPrefix);

            int topicTitle = R.string.topic_carousel_title;

            TopicHelper requestHelper = new TopicHelper();
            // Topic requests POST GetRecommendationsByTopicKeyword, prepared by a TopicPreparator
            // over a TopicHelper, and the response parser is given the key
            // topicKeywordRecommendations.
            RequestHandler topicRequestHandler = new RequestHandler(
                    new R13sRequestFactory$1("Topic", "topickeyword", "POST", "GetRecommendationsByTopicKeyword",
                            new TopicPreparator(requestHelper)),
                    new R13sRequestFactory$Parser("topicKeywordRecommendations"));

            R13sRecommendationsProvider topicCarouselProvider =
                    new R13sRecommendationsProvider(new RecommendationsProviderFactory$RecommendationAdapter(3),
                            new RecommendationsProviderFactory$DefaultTitleHandler(topicTitle),
                            topicRequestHandler);

            CarouselRecommendationHolder.BaseBuilder topicHolderBuilder = new CarouselRecommendationHolder.Builder();
            // Topic cards use their own layout and show the keyword in R.id.keywords instead of a
            // publish time. Handler 3 expects every recommendation to be a KeywordArticle.
            topicHolderBuilder.mCardLayoutId = R.layout.topic_news_carousel_card;
            topicHolderBuilder = CarouselRecommendationHolder.Builder.class.cast(topicHolderBuilder);
            topicHolderBuilder.mFirstFlavorTextViewId = R.id.flavor_text;
            topicHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) topicHolderBuilder.mBuilderClass.cast(topicHolderBuilder);
            // Mode 2 puts mDomain into flavor_text, the same field that mode 0 shows.
            topicHolderBuilder.mFirstFlavorTextHandler = new NewsTabFactory$FieldFlavorTextHandler(2);
            topicHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) topicHolderBuilder.mBuilderClass.cast(topicHolderBuilder);
            topicHolderBuilder.mSecondFlavorTextViewId = R.id.keywords;
            topicHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) topicHolderBuilder.mBuilderClass.cast(topicHolderBuilder);
            topicHolderBuilder.mSecondFlavorTextHandler = new NewsTabFactory$FieldFlavorTextHandler(3);
            topicHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) topicHolderBuilder.mBuilderClass.cast(topicHolderBuilder);
            topicHolderBuilder.mImageRequester = mCarouselImageRequester;
            topicHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) topicHolderBuilder.mBuilderClass.cast(topicHolderBuilder);
            topicHolderBuilder.mPlaceholderThumbnail = mCarouselPlaceHolderThumbnail;
            topicHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) topicHolderBuilder.mBuilderClass.cast(topicHolderBuilder);
            topicHolderBuilder.mStartPage = mStartPage;
            topicHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) topicHolderBuilder.mBuilderClass.cast(topicHolderBuilder);
            topicHolderBuilder.mMetricReporter = topicCarouselMetricReporter;
            topicHolderBuilder = (CarouselRecommendationHolder.BaseBuilder) topicHolderBuilder.mBuilderClass.cast(topicHolderBuilder);

            // Only the topic adapter gets both a no-fetch and an empty notice builder, each
            // reporting through the topic reporter; nearby sets only the no-fetch one and domain
            // sets neither.
            CarouselAdapter$Builder topicAdapterBuilder = new CarouselAdapter$Builder(topicCarouselProvider, topicHolderBuilder);
            TopicsNoFetchNoticeHolder$Builder topicNoFetchNoticeBuilder = new TopicsNoFetchNoticeHolder$Builder();
            topicNoFetchNoticeBuilder.mMetricReporter = topicCarouselMetricReporter;
            topicAdapterBuilder.mNoFetchNoticeBuilder = topicNoFetchNoticeBuilder;
            TopicsEmptyNoticeHolder$Builder topicEmptyNoticeBuilder = new TopicsEmptyNoticeHolder$Builder();
            topicEmptyNoticeBuilder.mMetricReporter = topicCarouselMetricReporter;
            topicAdapterBuilder.mEmptyNoticeBuilder = topicEmptyNoticeBuilder;
            CarouselAdapter topicCarouselAdapter = new CarouselAdapter(topicAdapterBuilder);

            // Mode 1 opens TopicSettingsActivity with request code 5, and the header is colored
            // topic_blue.
            Runnable topicCarouselSettingsAction = new NewsTabFactory$CarouselSettingsAction(this, 1);
            presenterList.add(new CarouselPresenter(topicCarouselAdapter,
                    CAROUSEL_LAYOUT,
                    topicCarouselSettingsAction,
                    R.color.topic_blue,
                    R.color.homedelivery_carousel_title_text,
                    new StartPageMetricReporter(topicCarouselTelemetryPrefix)));
        }

        // The grid section is added last on every path, so it always ends the list whichever
        // experiments are active.
        presenterList.add(mGridDelegate.createNewsSection());

        return presenterList;
    }

    @Override
    public final ViewHolderFactory createViewHolderFactory() {
        ViewHolderFactory factory = new ViewHolderFactory();
        // The banner descriptor is put straight into mViewTypeDescriptors under
        // DEFAULT_BANNER_VIEW_TYPE, and it is registered even when the banner experiment is off.
        factory.mViewTypeDescriptors.put(BannerPresenter.DEFAULT_BANNER_VIEW_TYPE, new BannerPresenter$2());
        factory.registerViewTypeDescriptor(mCarouselDescriptor);

        // The cast treats every element from getAllDescriptors as a
        // ViewHolderFactory$ViewTypeDescriptor, so an element of any other type fails with
        // ClassCastException inside the loop.
        for (ViewHolderFactory$ViewTypeDescriptor descriptor
                : (List<ViewHolderFactory$ViewTypeDescriptor>) mGridDelegate.getAllDescriptors()) {
            factory.registerViewTypeDescriptor(descriptor);
        }

        return factory;
    }

    /**
     * Gives text only for items published less than a day ago, and null dates, older dates and
     * empty relative spans all give "". Example: 3 hours ago is 10800000 ms, which is under
     * 86400000, so DateUtils produces a span such as "3 hours ago" that is placed into
     * home_delivery_time_text. 30 hours ago is 108000000 ms, which is not under a day, so the
     * result is "". A future date gives a negative difference and still passes the check.
     */
    public final String getTimeStringForDate(Date publishedTime) {
        boolean hasPublishTime = publishedTime != null;
        if (!hasPublishTime) {
            return "";
        }
        boolean lessThanOneDay = System.currentTimeMillis() - publishedTime.getTime()
                < TimeUnit.DAYS.toMillis(1);

        if (lessThanOneDay) {
            CharSequence timeString = DateUtils.getRelativeTimeSpanString(publishedTime.getTime());
            if (TextUtils.isEmpty(timeString)) {
                return "";
            } else {
                // The first format argument is always empty and the relative span fills the
                // second; the string is resolved through the start page view's context.
                return mStartPage.mView.getContext().getString(R.string.home_delivery_time_text, "", timeString);
            }
        } else {
            return "";
        }
    }

    @Override
    public final String getPresenterRecyclerName() {
        // A constant name that identifies this recycler, returned unchanged on every call.
        return "NewsTabPresenterRecycler";
    }
}
