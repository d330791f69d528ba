/*
 * Builds the shopping and deals carousels for the start page, each as a CarouselAdapter that pairs
 * a recommendations provider with a view-holder builder, or as a CarouselPresenter that wraps such
 * an adapter with layout, colors and a metric reporter. The static from() method reads pixel sizes
 * from resources and prepares a request source, placeholder bitmaps and image requesters. The
 * instance keeps these and hands them to every carousel it builds. DealsCarouselCallbacks holds
 * the factory and reads its fields to build the deals presenters, and the deals holder built here
 * calls back into DealsCarouselCallbacks for card flavor text.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.graphics.Bitmap;

import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.startpage.DefaultThumbnailStore;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recommendations.DealsCarouselRecommendationHolder;
import com.amazon.slate.browser.startpage.recommendations.R13sRecommendationsProvider;
import com.amazon.slate.browser.startpage.recommendations.RecommendationsProviderFactory$DefaultTitleHandler;
import com.amazon.slate.browser.startpage.recommendations.RecommendationsProviderFactory$ProviderCallback;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$Builder;
import com.amazon.slate.browser.startpage.recycler.CarouselPresenter;
import com.amazon.slate.contentservices.R13sRequestFactory;
import com.amazon.slate.contentservices.R13sRequestFactory$1;
import com.amazon.slate.contentservices.R13sRequestFactory$DealsRequestCallback;
import com.amazon.slate.contentservices.RequestHandler;
import com.amazon.slate.contentservices.ShoppingRequestHandler;
import com.amazon.slate.contentservices.ShoppingWeblabHandler;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

/* Helper class to create shopping carousels. It decorates appropriate, dynamic Callback's
 * into the Recommendation holder and is effectively a collection of pseudo-constructors. */
public final class CarouselFactory {
    /**
     * The default layout and color ids below are used by createShoppingCarouselFor and the
     * non-bedazzled deals presenters, and the bedazzled ones are used by the bedazzled deals
     * presenters in DealsCarouselCallbacks.
     */
    public static final int DEFAULT_LAYOUT = R.layout.amazon_tab_carousel;
    public static final int BEDAZZLED_DEALS_LAYOUT = R.layout.amazon_tab_bedazzled_deals_carousel;
    /**
     * P13N images are square, so this single dimension is used for both width and height, while
     * R13S images take separate height and width dimensions.
     */
    public static final int P13N_IMAGE_DIMEN_RES = R.dimen.aui_medium_image_max_height;
    public static final int R13S_IMAGE_HEIGHT_RES = R.dimen.homedelivery_image_height;
    public static final int R13S_IMAGE_WIDTH_RES = R.dimen.homedelivery_image_width;

    public static final int DEFAULT_HEADER_RECTANGLE_COLOR = R.color.homedelivery_carousel_header;
    public static final int SPONSORED_PRODUCTS_FEATURE_ROTATOR_HEADER_RECTANGLE_COLOR =
            R.color.startpage_single_page_view_background_color;
    public static final int BEDAZZLED_DEALS_HEADER_RECTANGLE_COLOR =
            R.color.bedazzled_amazon_tab_carousel_header_rectangle;

    public static final int DEFAULT_TITLE_TEXT_COLOR = R.color.black;
    public static final int SPONSORED_PRODUCTS_FEATURE_ROTATOR_TITLE_TEXT_COLOR =
            R.color.primary_on_background;
    public static final int BEDAZZLED_DEALS_TITLE_TEXT_COLOR = R.color.black;

    /**
     * Read directly by DealsCarouselCallbacks: the start page becomes the holders' start page and
     * the source of a Context for flavor text.
     */
    public final SlateNativeStartPage mStartPage;
    /**
     * Creates one ShoppingRequestHandler per carousel through createFor(service).
     */
    public final ShoppingWeblabHandler mRequestFactory;
    /**
     * Each placeholder bitmap is sized for the same pixel dimensions as the image requester of the
     * same family, so a placeholder and the image that replaces it have matching sizes.
     */
    public final Bitmap mP13nPlaceHolderThumbnail;
    public final ImageRequester mP13nImageRequester;
    public final Bitmap mR13sPlaceHolderThumbnail;
    public final ImageRequester mR13sImageRequester;

    /**
     * Converts the three dimension resources to pixels with the activity's resources, then builds
     * both placeholder/requester pairs from those sizes.
     */
    public static CarouselFactory from(SlateNativeStartPage startPage, AmazonAccountHolder accountHolder) {
        SlateActivity activity = startPage.getSlateActivity();
        int homeDeliveryImageReqHeightPx =
                activity.getResources().getDimensionPixelSize(R13S_IMAGE_HEIGHT_RES);
        int homeDeliveryImageReqWidthPx =
                activity.getResources().getDimensionPixelSize(R13S_IMAGE_WIDTH_RES);
        int p13nImageReqDimePx =
                activity.getResources().getDimensionPixelSize(P13N_IMAGE_DIMEN_RES);
        ShoppingWeblabHandler requestHandler = new ShoppingWeblabHandler(
                accountHolder, activity);
        // getForSize takes width first, then height, the same order the ImageRequester constructor
        // below is given.
        Bitmap r13sPlaceholderThumbnail = DefaultThumbnailStore.from(activity)
                .getForSize(
                        homeDeliveryImageReqWidthPx,
                        homeDeliveryImageReqHeightPx);
        ImageRequester r13sImageRequester = new ImageRequester(
                homeDeliveryImageReqWidthPx,
                homeDeliveryImageReqHeightPx);
        // The p13n placeholder and requester pass the one square size twice.
        Bitmap p13nPlaceholderThumbnail = DefaultThumbnailStore.from(activity)
                .getForSize(
                        p13nImageReqDimePx,
                        p13nImageReqDimePx);
        ImageRequester p13nImageRequester = new ImageRequester(
                p13nImageReqDimePx,
                p13nImageReqDimePx);
        // Arguments follow the constructor's order, with the r13s pair before the p13n pair.
        return new CarouselFactory(
                startPage,
                requestHandler,
                r13sPlaceholderThumbnail,
                r13sImageRequester,
                p13nPlaceholderThumbnail,
                p13nImageRequester);
    }

    public CarouselFactory(SlateNativeStartPage startPage,
            ShoppingWeblabHandler requestFactory,
            Bitmap r13sPlaceHolderThumbnail,
            ImageRequester r13sImageRequester,
            Bitmap p13nPlaceHolderThumbnail,
            ImageRequester p13nImageRequester) {
        super();
        mStartPage = startPage;
        mRequestFactory = requestFactory;
        mR13sPlaceHolderThumbnail = r13sPlaceHolderThumbnail;
        mR13sImageRequester = r13sImageRequester;
        mP13nPlaceHolderThumbnail = p13nPlaceHolderThumbnail;
        mP13nImageRequester = p13nImageRequester;
    }

    /**
     * Gives the metric name for a service. Any service not listed, such as TodaysDeals, gets null.
     */
    public static String metricsNameFor(ShoppingRequestHandler.Service service) {
        switch (service) {
            case BuyItAgainProducts:
                return "BuyItAgain";
            case PurchaseBasedPicks:
                return "InspiredByPurchasesProducts";
            case ViewedBasedPicks:
                return "InspiredByViewsProducts";
            case SponsoredProducts:
                return "SponsoredProducts";
            case ViewedHistory:
                return "ViewedHistory";
            case VideoRecommendations:
                return "VideoRecommendations";
        }
        return null;
    }

    /**
     * Looks up a request handler for the service, picks the title string, and pairs a
     * ProductRecommendationsProvider with a ProductViewHolder builder inside a CarouselAdapter.
     */
    public final CarouselAdapter createAdapterFor(ShoppingRequestHandler.Service service) {
        ShoppingRequestHandler request = mRequestFactory.createFor(service);
        // Stays 0 for a service the switch does not list.
        int title = 0;
        switch (service) {
            case BuyItAgainProducts:
                title = R.string.buy_it_again_title;
                break;
            case PurchaseBasedPicks:
                title = R.string.purchase_based_products_title;
                break;
            case ViewedBasedPicks:
                title = R.string.viewed_based_products_title;
                break;
            case SponsoredProducts:
                title = R.string.sponsored_products_title;
                break;
            case VideoRecommendations:
                title = R.string.video_recommendations_title;
                break;
            case ViewedHistory:
                title = R.string.recently_viewed_products_title;
                break;
        }

        ProductRecommendationsProvider provider = new ProductRecommendationsProvider(request,
                title);
        // For example, BuyItAgainProducts gives a reporter with the prefixes "AmazonTab" and
        // "BuyItAgain".
        MetricReporter reporter = MetricReporter.withPrefixes(
                "AmazonTab", metricsNameFor(service));
        ProductViewHolder$Builder builder =
                new ProductViewHolder$Builder(mStartPage, reporter);
        // Only sponsored products get ShoppingCallbacks, whose click records the
        // "SponsoredProductClick" EMA metric, and every other service keeps the builder's own
        // click handler.
        if (ShoppingRequestHandler.Service.SponsoredProducts.equals(service)) {
            builder.mClickHandler = new ShoppingCallbacks();
        }
        return new CarouselAdapter(
                new CarouselAdapter$Builder(provider, builder));
    }

    /**
     * Fills in the parts shared by both deals branches: card layout, the view id for the first
     * flavor text, the flavor text handler, start page and reporter. The caller must still set the
     * image requester and placeholder thumbnail.
     */
    public final DealsCarouselRecommendationHolder.Builder createDealsRecommendationHolderBuilder(
            MetricReporter metricReporter) {
        // Every field assignment is followed by the builder's cast to its own builder class.
        DealsCarouselRecommendationHolder.Builder builder =
                new DealsCarouselRecommendationHolder.Builder(
                        DealsCarouselRecommendationHolder.Builder.class);
        builder.mCardLayoutId = R.layout.amazon_deals_card;
        builder =
                DealsCarouselRecommendationHolder.Builder.class.cast(builder);
        builder.mFirstFlavorTextViewId = R.id.published_time;
        builder = (DealsCarouselRecommendationHolder.Builder) builder.mBuilderClass.cast(builder);
        // The handler wraps this factory, so DealsCarouselCallbacks.getFlavorText can reach
        // mStartPage for a Context.
        builder.mFirstFlavorTextHandler = new DealsCarouselCallbacks(this);
        builder = (DealsCarouselRecommendationHolder.Builder) builder.mBuilderClass.cast(builder);
        builder.mStartPage = mStartPage;
        builder = (DealsCarouselRecommendationHolder.Builder) builder.mBuilderClass.cast(builder);
        builder.mMetricReporter = metricReporter;
        return (DealsCarouselRecommendationHolder.Builder) builder.mBuilderClass.cast(builder);
    }

    /**
     * Builds the deals adapter used when the new deals UI treatment is not "On". The
     * "P13nDealsApi" experiment chooses between the p13n TodaysDeals service and a direct R13s
     * "Deals" request. Each branch sets the image requester and placeholder from its own family.
     */
    public final CarouselAdapter createOldUxDealsAdapter(MetricReporter metricReporter, int title) {
        if (Experiments.isTreatment("P13nDealsApi", "On")) {
            ShoppingRequestHandler p13nTodaysDealsRequestHandler =
                    mRequestFactory.createFor(ShoppingRequestHandler.Service.TodaysDeals);
            ProductRecommendationsProvider p13nTodaysDealsProvider =
                    new ProductRecommendationsProvider(p13nTodaysDealsRequestHandler, title);
            // Wraps the product provider so it can be paired with the deals holder builder.
            P13nToR13sProviderAdapter r13sP13nTodaysDealsProvider =
                    new P13nToR13sProviderAdapter(p13nTodaysDealsProvider);
            DealsCarouselRecommendationHolder.Builder holderBuilder =
                    createDealsRecommendationHolderBuilder(metricReporter);
            // P13n deals use the square p13n image size and placeholder.
            holderBuilder.mImageRequester = mP13nImageRequester;
            holderBuilder = (DealsCarouselRecommendationHolder.Builder)
                    holderBuilder.mBuilderClass.cast(holderBuilder);
            holderBuilder.mPlaceholderThumbnail = mP13nPlaceHolderThumbnail;
            holderBuilder = (DealsCarouselRecommendationHolder.Builder)
                    holderBuilder.mBuilderClass.cast(holderBuilder);
            return new CarouselAdapter(
                    new CarouselAdapter$Builder(r13sP13nTodaysDealsProvider, holderBuilder));
        } else {
            // An R13s GET request whose response is read by R13sRequestFactory.PARSER.
            RequestHandler todaysDealsRequestHandler = new RequestHandler(
                    new R13sRequestFactory$1(
                            "Deals", "deals", "GET", "GetDeals",
                            new R13sRequestFactory$DealsRequestCallback()),
                    R13sRequestFactory.PARSER);
            R13sRecommendationsProvider todaysDealsR13sProvider = new R13sRecommendationsProvider(
                    new RecommendationsProviderFactory$ProviderCallback(0),
                    new RecommendationsProviderFactory$DefaultTitleHandler(title),
                    todaysDealsRequestHandler);
            DealsCarouselRecommendationHolder.Builder holderBuilder =
                    createDealsRecommendationHolderBuilder(metricReporter);
            // R13s deals use the home delivery width and height image size and placeholder.
            holderBuilder.mImageRequester = mR13sImageRequester;
            holderBuilder = (DealsCarouselRecommendationHolder.Builder)
                    holderBuilder.mBuilderClass.cast(holderBuilder);
            holderBuilder.mPlaceholderThumbnail = mR13sPlaceHolderThumbnail;
            holderBuilder = (DealsCarouselRecommendationHolder.Builder)
                    holderBuilder.mBuilderClass.cast(holderBuilder);
            return new CarouselAdapter(
                    new CarouselAdapter$Builder(todaysDealsR13sProvider, holderBuilder));
        }
    }

    /**
     * Uses the default layout and colors, and a StartPageMetricReporter named by metricsNameFor,
     * so a service missing from that switch gets a null name.
     */
    public final CarouselPresenter createShoppingCarouselFor(ShoppingRequestHandler.Service service) {
        CarouselAdapter adapter = createAdapterFor(service);
        StartPageMetricReporter reporter = new StartPageMetricReporter(metricsNameFor(service));
        return new CarouselPresenter(
                adapter,
                DEFAULT_LAYOUT,
                null,
                DEFAULT_HEADER_RECTANGLE_COLOR,
                DEFAULT_TITLE_TEXT_COLOR,
                reporter);
    }
}
