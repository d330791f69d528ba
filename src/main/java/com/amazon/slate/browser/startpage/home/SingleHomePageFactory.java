/*
 * Builds the home tab for the start page's presenter recycler. It produces the ordered list of
 * presenters and a view-holder factory with a descriptor for each view type those presenters may
 * use. The constructor sets up experiment policies and the feature rotator coordinator, starts
 * weblab checks, and builds the MSN and Just For You delegates when their experiments are on. It
 * also decides once whether start-page ads show and may prefetch them. createPresenters and
 * createViewHolderFactory then read the same lazily cached Boolean flags and delegate fields, so
 * both methods branch on the same conditions.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.CircularArray;

import com.amazon.components.ad_provider.AdProvider;
import com.amazon.components.ad_provider.AdRequester;
import com.amazon.components.ad_provider.AdRequesterPrefetchRunnable;
import com.amazon.components.ad_provider.AdResponseCache;
import com.amazon.components.ad_provider.AdResponseCircularBuffer;
import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.content_provider.ContentManager;
import com.amazon.content_provider.ContentManager$AdRequestProps;
import com.amazon.content_provider.ContentTypeSelector;
import com.amazon.content_provider.model.ContentItem$ContentType;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.experiments.Experiments;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.BannerPresenter;
import com.amazon.slate.browser.startpage.BannerPresenter$2;
import com.amazon.slate.browser.startpage.BannerProvider;
import com.amazon.slate.browser.startpage.DefaultThumbnailStore;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.featurerotator.FeatureRotatorCoordinator;
import com.amazon.slate.browser.startpage.featurerotator.FeatureRotatorNavigationDelegate;
import com.amazon.slate.browser.startpage.featurerotator.FeatureRotatorPresenter;
import com.amazon.slate.browser.startpage.featurerotator.FeatureRotatorViewTypeDescriptor;
import com.amazon.slate.browser.startpage.home.favicongrid.FaviconLinkController;
import com.amazon.slate.browser.startpage.home.favicongrid.FaviconLinkProvider;
import com.amazon.slate.browser.startpage.home.favicongrid.FaviconLinkViewHolder;
import com.amazon.slate.browser.startpage.home.favicongrid.FaviconLinkViewHolder$TileViewHolderBuilder;
import com.amazon.slate.browser.startpage.home.favicongrid.GridSectionRowSeparatorViewHolder;
import com.amazon.slate.browser.startpage.home.favicongrid.GridSectionRowSeparatorViewHolder$SeparatorViewHolderBuilder;
import com.amazon.slate.browser.startpage.home.favicongrid.IconFetcherWrapper;
import com.amazon.slate.browser.startpage.home.favicongrid.MostVisitedFaviconRetrievalBridge;
import com.amazon.slate.browser.startpage.home.favicongrid.PinnedSitesFaviconRetrievalBridge;
import com.amazon.slate.browser.startpage.home.favicongrid.UtilityFaviconImageFetcher;
import com.amazon.slate.browser.startpage.home.favicongrid.UtilityFaviconRetrievalBridge;
import com.amazon.slate.browser.startpage.news.GridSection;
import com.amazon.slate.browser.startpage.news.GridSection$EmptyTypeDescriptor;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter;
import com.amazon.slate.browser.startpage.recycler.CarouselPresenter;
import com.amazon.slate.browser.startpage.recycler.CarouselPresenter$ViewTypeDescriptor;
import com.amazon.slate.browser.startpage.recycler.HiddenByPreferenceDecorator;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler$PresenterFactory;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclerSpotlightController;
import com.amazon.slate.browser.startpage.recycler.SingleItemRecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.SingleStartPageViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder$1;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;
import com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder;
import com.amazon.slate.browser.startpage.shopping.CarouselFactory;
import com.amazon.slate.contentservices.JustForYouRequestHandler;
import com.amazon.slate.contentservices.ShoppingRequestHandler;
import com.amazon.slate.contentservices.UiContentConfigManager;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.JustForYouMetrics;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.policy.FeatureRotatorExperimentPolicy;
import com.amazon.slate.policy.FeatureRotatorExperimentPolicy$LazyHolder;
import com.amazon.slate.policy.HomeTabSearchBarAnimationExperimentPolicy;
import com.amazon.slate.policy.HomeTabSearchBarAnimationExperimentPolicy$LazyHolder;
import com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy;
import com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy$LazyHolder;
import com.amazon.slate.policy.SponsoredProductsFeatureRotatorPolicy;
import com.amazon.slate.policy.SponsoredProductsFeatureRotatorPolicy$LazyHolder;
import com.amazon.slate.search.YahooJpDefaultSearchEngineController;
import com.amazon.slate.settings.HomeTabPreferences;
import com.amazon.slate.settings.SlateSearchEnginePreference;
import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;
import com.amazon.slate.utils.LocaleUtils;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.chromium.base.ContextUtils;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.SequencedTaskRunner;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Implements the presenter-factory contract: a list of presenters in display order, a view-holder
 * factory keyed by view type, and a recycler name.
 */
public final class SingleHomePageFactory implements PresenterRecycler$PresenterFactory {
    /**
     * A dimension resource id, not a pixel value; it is handed to BannerPresenter as its height.
     */
    public static final int HOME_TAB_BANNER_HEIGHT = R.dimen.home_tab_banner_height;

    /**
     * A single reporter shared by SearchPresenter, its highlighter decorator and the search bar
     * view-holder builder, so all three emit under the same feature name.
     */
    public static final StartPageMetricReporter SEARCH_BAR_METRIC_REPORTER =
            new StartPageMetricReporter("SingleHomePageSearchBar");
    /**
     * The layout id doubles as the view type id; SearchPresenter is created with it and the search
     * bar descriptor is registered under it, so the two must stay equal.
     */
    public static final int SEARCH_BAR_VIEW_TYPE_ID = R.layout.single_home_page_search_bar;

    public final Context mContext;
    /**
     * Wraps most presenters through decorateAndTrack and is also handed to the search bar
     * highlighter.
     */
    public final RecyclerSpotlightController mSpotlightController;
    /**
     * Holds the content type selector, metric reporter and carousel factory (possibly null) that
     * the sponsored-products rotator branch of createPresenters reads.
     */
    public final FeatureRotatorCoordinator mFeatureRotatorCoordinator;

    /**
     * Serves both as the PopularGamesDelegate header layout and as the key for its header
     * descriptor.
     */
    public final int mPopularGamesHeaderLayout = R.layout.pgr_section_header;

    /**
     * These four flags are null until first read, then cached for the factory's lifetime, so later
     * preference or treatment changes are not seen by this instance.
     */
    public Boolean mIsFeatureRotatorEnabled;
    public Boolean mIsSponsoredProductsFeatureRotatorEnabled;
    public Boolean mIsBannerEnabled;
    public Boolean mIsInPageSearchBarEnabled;

    /**
     * This class only reads this field, passing it to SearchPresenter, so any value must be
     * assigned before createPresenters runs.
     */
    public ViewGroup mTopContainer;

    public final SlateNativeStartPage mSlateNativeStartPage;
    // MSN News Feature
    public MSNRowLayoutDelegate mMSNRowLayoutDelegate;
    /**
     * Created only under the MSN row-layout treatment and shared with mMSNRowLayoutDelegate.
     */
    public MSNTrendingPaginationProvider mContentProvider;
    /**
     * Taken from a static singleton that the constructor creates on first use.
     */
    public final NewsOnStartPageExperimentPolicy mNewsOnStartPageExperimentPolicy;
    public final FeatureRotatorExperimentPolicy mFeatureRotatorExperimentPolicy;
    public final SponsoredProductsFeatureRotatorPolicy mSponsoredProductsFRPolicy;

    // Just For You Feature
    public JustForYouRecommendationsDelegate mJustForYouRecommendationsDelegate;

    // Start page level ads
    public int mStartPageMaxAdCount; // The amount of ads should show in the start page
    /**
     * Assigned only when the constructor decides to show ads; it is shared by the prefetch
     * runnables and by JustForYouAdsProvider in createPresenters.
     */
    public AdRequester mStartPageAdRequester;
    /**
     * Null means undecided; otherwise it holds the result of the percentage draw.
     */
    public Boolean mShouldShowAdsInStartPage; // Whether the current session should show ads or
    // not
    public final boolean mShouldShowJustForYouAds;
    /**
     * Supplies the DTBAdSize used for prefetching and for JustForYouAdsProvider; set together with
     * mStartPageAdRequester.
     */
    public JustForYouAdSize mJustForYouAdSize;

    /**
     * Both policy singletons are passed on to the search bar presenter and its view-holder
     * builder.
     */
    public final OmniboxFocusV2ExperimentPolicy mOmniboxFocusV2ExperimentPolicy;
    public final HomeTabSearchBarAnimationExperimentPolicy mHomeTabSearchBarAnimationExperimentPolicy;

    /**
     * Returns null when the activity has no MAP client or the client has no account manager.
     * createPresenters then emits CarouselFactoryNull and shows no sponsored-products rotator.
     */
    private static CarouselFactory getCarouselFactory(SlateNativeStartPage slateNativeStartPage) {
        SlateActivity slateActivity = slateNativeStartPage.getSlateActivity();
        SlateMapClient slateMapClient = slateActivity.getSlateMapClient();
        if (slateMapClient == null) {
            return null;
        } else {
            SlateMAPAccountManager slateMAPAccountManager =
                    slateMapClient.getSlateMAPAccountManager();
            if (slateMAPAccountManager == null) {
                return null;
            } else {
                return CarouselFactory.from(slateNativeStartPage,
                        new AmazonAccountHolder(
                                ContextUtils.getApplicationContext(), slateMAPAccountManager));
            }
        }
    }

    /**
     * Needs the start page's activity at this point, because getCarouselFactory reads it while the
     * coordinator is built. Experiment enrollment happens here, and the Boolean flags are computed
     * later, when first read.
     */
    public SingleHomePageFactory(Context context, SlateNativeStartPage slateNativeStartPage) {
        mContext = context;
        mSlateNativeStartPage = slateNativeStartPage;
        // The controller is created before any presenter so that every later decorateAndTrack call
        // shares it.
        mSpotlightController = new RecyclerSpotlightController(3);
        // Creates the static singleton on first use; it is built around the shared Just For You
        // policy instance.
        if (NewsOnStartPageExperimentPolicy.sNewsOnStartPageExperimentPolicy == null) {
            NewsOnStartPageExperimentPolicy.sNewsOnStartPageExperimentPolicy =
                    new NewsOnStartPageExperimentPolicy(
                            JustForYouExperimentPolicy$LazyHolder.INSTANCE);
        }
        mNewsOnStartPageExperimentPolicy =
                NewsOnStartPageExperimentPolicy.sNewsOnStartPageExperimentPolicy;
        // The same null-guarded initialisation is repeated in createPresenters and
        // createViewHolderFactory, so whichever runs first sets it.
        if (PopularGamesExperimentPolicy.sInstance == null) {
            PopularGamesExperimentPolicy.sInstance =
                    PopularGamesExperimentPolicy$LazyHolder.INSTANCE;
        }
        JustForYouExperimentPolicy justForYouExperimentPolicy =
                JustForYouExperimentPolicy$LazyHolder.INSTANCE;
        // The lazy-holder singletons are taken before the coordinator and weblab checks below use
        // them.
        mFeatureRotatorExperimentPolicy = FeatureRotatorExperimentPolicy$LazyHolder.INSTANCE;
        mSponsoredProductsFRPolicy = SponsoredProductsFeatureRotatorPolicy$LazyHolder.INSTANCE;
        MetricReporter coordinatorMetricReporter =
                SlateNativeStartPage.getMetricReporterForFeature("FeatureRotatorCoordinator");
        // The coordinator gets only a weak reference to the page, so it does not keep the page
        // reachable for garbage collection.
        mFeatureRotatorCoordinator = new FeatureRotatorCoordinator(
                getCarouselFactory(slateNativeStartPage),
                createContentTypeSelector(),
                coordinatorMetricReporter,
                new WeakReference<>(slateNativeStartPage));

        // Start the Just For You weblab check for US English users in the experiment
        if (LocaleUtils.isEnglishSpeakingLocale()) {
            // The Just For You weblab check starts only for an English-speaking locale whose
            // country is the US and whose JustForYou treatment is Weblab or On.
            Locale locale = Locale.getDefault();
            if (locale != null && LocaleUtils.COUNTRY_US.equals(locale.getCountry())
                    && (Experiments.isTreatment("JustForYou", "Weblab")
                            || Experiments.isTreatment("JustForYou", "On"))) {
                justForYouExperimentPolicy.mWeblabHandlerDelegate.startWeblabExperimentCheck();
            }
        }

        // The ads policy carries its own Just For You policy and weblab delegate, and these, not
        // the ones above, gate every ads decision below.
        JustForYouAdsExperimentPolicy justForYouAdsExperimentPolicy =
                JustForYouAdsExperimentPolicy.LazyHolder.INSTANCE;
        JustForYouExperimentPolicy adsJustForYouExperimentPolicy =
                justForYouAdsExperimentPolicy.mJustForYouExperimentPolicy;
        WeblabHandlerDelegate adsWeblabHandlerDelegate =
                justForYouAdsExperimentPolicy.mWeblabHandlerDelegate;
        // Enrollment in the ads weblab starts only when the treatment is Weblab; the On treatment
        // needs no check.
        if (adsJustForYouExperimentPolicy.isJustForYouExperimentEnabled()
                && Experiments.isTreatment("JustForYouAds", "Weblab")) {
            adsWeblabHandlerDelegate.startWeblabExperimentCheck();
        }
        // When this treatment is off, mMSNRowLayoutDelegate stays null and both createPresenters
        // and createViewHolderFactory skip MSN.
        if (mNewsOnStartPageExperimentPolicy.isRowLayoutTreatmentOn()) {
            mContentProvider = new MSNTrendingPaginationProvider();
            mMSNRowLayoutDelegate =
                    new MSNRowLayoutDelegate(context, slateNativeStartPage, mContentProvider);
        }
        // Starts false so that any path skipping the ads block leaves mShouldShowJustForYouAds
        // false.
        boolean shouldShowAds = false;
        // The recommendations delegate exists only when this experiment is enabled; later code
        // null-checks mJustForYouRecommendationsDelegate instead of re-reading the policy.
        if (justForYouExperimentPolicy.isJustForYouExperimentEnabled()) {
            // Build the content service request handler
            MetricReporter requestMetricReporter =
                    MetricReporter.withPrefixes("JustForYouRecommendationsAPI");
            JustForYouMetrics justForYouMetrics = new JustForYouMetrics();
            ElapsedTimeTracker elapsedTimeTracker = ElapsedTimeTracker.withNsPrecision(
                    (name, duration) -> requestMetricReporter.emitTimedMetric(name, duration));
            // A sequenced runner, so the handler's tasks run one after another rather than
            // concurrently.
            SequencedTaskRunner taskRunner = PostTask.createSequencedTaskRunner(0);
            JustForYouRequestHandler requestHandler = new JustForYouRequestHandler(
                    requestMetricReporter, justForYouMetrics, taskRunner,
                    justForYouExperimentPolicy, elapsedTimeTracker);
            JustForYouRecommendationsProvider justForYouProvider =
                    new JustForYouRecommendationsProvider();
            // The provider's item list and handler are assigned directly, and the provider then
            // subscribes to the handler as an observer.
            justForYouProvider.mItems = new ArrayList<>();
            justForYouProvider.mRequestHandler = requestHandler;
            // Observe the request handler only once
            if (!requestHandler.mObservers.contains(justForYouProvider)) {
                requestHandler.mObservers.add(justForYouProvider);
            }

            boolean isJustForYouEnabled =
                    justForYouExperimentPolicy.isJustForYouExperimentEnabled();
            boolean isJustForYouOptInV2ExperimentEnabled =
                    justForYouExperimentPolicy.isJustForYouExperimentEnabled()
                            && Experiments.isTreatment("JustForYouOptInV2", "On");
            // Since && binds tighter than ||, this reads enabled && ((Weblab && stored treatment
            // is T1) || On).
            boolean isJustForYouAdsExperimentEnabled =
                    adsJustForYouExperimentPolicy.isJustForYouExperimentEnabled()
                            && (Experiments.isTreatment("JustForYouAds", "Weblab")
                                    && adsWeblabHandlerDelegate
                                            .isWeblabTreatmentStoredInKeyValuePrefTreatment(
                                                    Weblab$Treatment.T1)
                                    || Experiments.isTreatment("JustForYouAds", "On"));
            // Metric reporter for the recommendations feature; it is kept by the delegate and read
            // back in createPresenters.
            MetricReporter metricReporter = MetricReporter.withPrefixes("JustForYou");
            TabletSettingsConfigManager tabletSettingsConfigManager =
                    TabletSettingsConfigManager.getInstance();
            mJustForYouRecommendationsDelegate = new JustForYouRecommendationsDelegate(context,
                    mSlateNativeStartPage, justForYouProvider, isJustForYouEnabled,
                    isJustForYouOptInV2ExperimentEnabled, isJustForYouAdsExperimentEnabled,
                    metricReporter, tabletSettingsConfigManager);
        }
        // Local alias used by the ads block below, which calls readAdSetting on it.
        JustForYouRecommendationsDelegate recommendationsDelegate =
                mJustForYouRecommendationsDelegate;
        // Only load start page ads when Just For You experiment is on and user is in Just For
        // You Ads treatment
        if (adsJustForYouExperimentPolicy.isJustForYouExperimentEnabled()
                && (Experiments.isTreatment("JustForYouAds", "Weblab")
                        && adsWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefTreatment(
                                Weblab$Treatment.T1)
                        || Experiments.isTreatment("JustForYouAds", "On"))) {
            // The ads block calls methods on the delegate, so it relies on the recommendations
            // delegate having been built above; DCheck asserts that.
            DCheck.isNotNull(recommendationsDelegate);
            // A cap of 0 or less skips the draw, leaves shouldShowAds false and skips all ad
            // setup.
            mStartPageMaxAdCount = recommendationsDelegate.readAdSetting(3, "startPageMaxAdCount");

            if (mStartPageMaxAdCount > 0) {
                // A decision already cached on this instance is reused instead of drawing again.
                if (mShouldShowAdsInStartPage != null) {
                    shouldShowAds = mShouldShowAdsInStartPage;
                } else {
                    int adsPercentage = recommendationsDelegate.readAdSetting(100,
                            "startPageLoadWithAdsPercentage");
                    // An out-of-range value is only logged, not clamped. For example, 150 beats
                    // every draw and always shows ads, while -5 never does.
                    if (!(adsPercentage >= 0 && adsPercentage <= 100)) {
                        DCheck.logException("Percentage should between 0% ~ 100%");
                    }

                    Random rand = new Random();
                    // nextInt(100) yields 0 to 99, so a value of 30 shows ads on the 30 draws from
                    // 0 to 29. A value of 0 or 100 decides without drawing.
                    shouldShowAds = adsPercentage != 0
                            && (adsPercentage == 100 || adsPercentage > rand.nextInt(100));

                    // Caches the outcome so this instance does not draw again.
                    mShouldShowAdsInStartPage = shouldShowAds;
                }
            }

            if (shouldShowAds) {
                // Both objects are created whenever ads are shown, even if AdProvider is not
                // initialized. That way createPresenters can still build JustForYouAdsProvider;
                // only the prefetch is skipped.
                mStartPageAdRequester = new AdRequester();
                mJustForYouAdSize = new JustForYouAdSize();

                if (AdProvider.isInitialized()) {
                    int maxCount = mStartPageMaxAdCount;
                    if (!AdProvider.isInitialized()) {
                        DCheck.logException();
                    }

                    // Start fetching ads response
                    DTBAdSize adSize = mJustForYouAdSize.mDTBAdSize;
                    // The ad size must carry a slot UUID, because the cache lookup below is keyed
                    // by it.
                    DCheck.isNotNull(adSize);
                    // The shared cache maps each slot id to a circular buffer of ad responses.
                    AdResponseCache adResponseCache = AdProvider.sInstance.mAdResponseCache;
                    String slotId = adSize.getSlotUUID();
                    DCheck.isNotNull(slotId);
                    // Cap the ads need to fetch in cache size to avoid wasting the request
                    int adsNeedToFetchInCache;
                    // With no buffer for this slot, up to 3 ads are fetched. Otherwise invalid
                    // responses are popped first, so only valid cached ones reduce the count: for
                    // example, 2 valid responses leave 3 - 2 = 1 to fetch.
                    if (!adResponseCache.mSlotIdToBufferMap.containsKey(slotId)) {
                        adsNeedToFetchInCache = 3;
                    } else {
                        AdResponseCircularBuffer buffer =
                                adResponseCache.mSlotIdToBufferMap.get(slotId);
                        buffer.popInvalidResponses();
                        CircularArray adResponses = buffer.mAdResponseCircularArray;
                        adsNeedToFetchInCache = 3 - adResponses.size();
                    }

                    // Example: a max count of 2 and a need of 3 give 2 requests. A cache at or
                    // above 3 gives 0 or less, and the loop does not run.
                    int adRequestCount = Math.min(maxCount, adsNeedToFetchInCache);

                    // Initial the ads request
                    for (int i = 0; i < adRequestCount; i++) {
                        // Each prefetch is posted as its own task, all sharing one requester and
                        // ad size.
                        PostTask.postTask(7,
                                new AdRequesterPrefetchRunnable(
                                        mStartPageAdRequester, adSize));
                    }
                }
            }
        }
        // Assigned on every path because the field is final.
        mShouldShowJustForYouAds = shouldShowAds;


        // Enroll in OmniboxFocusV2 experiment
        mOmniboxFocusV2ExperimentPolicy = OmniboxFocusV2ExperimentPolicy$LazyHolder.INSTANCE;
        // The OmniboxFocusV2 weblab check starts only when the policy reports a remote-config
        // weblab.
        if (mOmniboxFocusV2ExperimentPolicy.isRemoteConfigWeblab()) {
            mOmniboxFocusV2ExperimentPolicy.mWeblabHandlerDelegate.startWeblabExperimentCheck();
        }

        // Enroll in HomeTabSearchBarAnimationExperiment
        mHomeTabSearchBarAnimationExperimentPolicy =
                HomeTabSearchBarAnimationExperimentPolicy$LazyHolder.INSTANCE;
        // Only the Weblab treatment needs enrollment; the policy's stored result is read
        // elsewhere.
        if (Experiments.isTreatment("HomeTabSearchBarAnimationExperiment", "Weblab")) {
            mHomeTabSearchBarAnimationExperimentPolicy.mWeblabHandlerDelegate
                    .startWeblabExperimentCheck();
        }

        // Enroll in Silk Feature Rotator Experiment
        if (SlateSearchEnginePreference.defaultSearchEngineIsBing() && LocaleUtils.isEnUSLocale()
                && Experiments.isTreatment("FeatureRotatorTablet", "Weblab")) {
            // These conditions mirror the Bing, en-US and Weblab terms in isFeatureRotatorEnabled,
            // which later reads the stored T1 treatment this check produces.
            mFeatureRotatorExperimentPolicy.mWeblabHandlerDelegate.startWeblabExperimentCheck();
        }

        // Enroll in Sponsored Product Feature Rotator Experiment
        if (LocaleUtils.isEnUSLocale()
                && Experiments.isTreatment("SponsoredProductsFeatureRotator", "Weblab")) {
            // Same pattern for the sponsored-products rotator;
            // isSponsoredProductsFeatureRotatorEnabled reads the stored treatment afterwards.
            mSponsoredProductsFRPolicy.mWeblabHandlerDelegate.startWeblabExperimentCheck();
        }
    }

    /**
     * Maps each content type to a request percentage from remote config. The LinkedHashMap keeps
     * insertion order: ambient, travel, ad, sponsored products. The defaults are 0, 70, 0 and 30,
     * summing to 100. A non-numeric config value makes Integer.parseInt throw
     * NumberFormatException, which escapes the constructor.
     */
    private static ContentTypeSelector createContentTypeSelector() {
        LinkedHashMap<ContentItem$ContentType, Integer> typesAndRates =
                new LinkedHashMap<ContentItem$ContentType, Integer>();
        UiContentConfigManager uiContentConfigManager = UiContentConfigManager.getInstance();
        typesAndRates.put(
                ContentItem$ContentType.AMBIENT_IMAGE,
                Integer.parseInt(uiContentConfigManager.getConfig(
                        "TabletAmbientImageRequestPercentage", "0")));
        typesAndRates.put(
                ContentItem$ContentType.TRAVEL_IMAGE,
                Integer.parseInt(uiContentConfigManager.getConfig(
                        "TabletTravelImageRequestPercentage", "70")));
        typesAndRates.put(ContentItem$ContentType.AD, Integer.parseInt(uiContentConfigManager.getConfig(
                "fr_ad_request_percentage", "0")));
        typesAndRates.put(
                ContentItem$ContentType.SPONSORED_PRODUCTS,
                Integer.parseInt(uiContentConfigManager.getConfig(
                        "SponsoredProductsRequestPercentage", "30")));
        return new ContentTypeSelector(typesAndRates);
    }

    /**
     * Builds a fresh list in display order on each call: banner or one rotator, the gear and logo
     * presenters, an optional search bar, a spacer, the utility, most-visited and popular-games
     * grids, a spacer, pinned sites, MSN and Just For You. Most entries are wrapped by the
     * spotlight controller.
     */
    @Override
    public List<RecyclablePresenter> createPresenters() {
        List<RecyclablePresenter> presenters = new ArrayList();

        // The banner is shown only when neither rotator is enabled, so at most one of the three
        // appears.
        if (isBannerEnabled()) {
            BannerProvider provider;
            // BannerV2 builds the provider with a different key and constructor from the legacy
            // one.
            if (Experiments.isTreatment("BannerV2", "On")) {
                provider = new BannerProvider("home", 0);
            } else {
                provider = new BannerProvider("HOME_TAB_BANNER");
            }
            presenters.add(
                    new BannerPresenter(
                            "HomeTab",
                            mSlateNativeStartPage,
                            provider,
                            SingleHomePageFactory.HOME_TAB_BANNER_HEIGHT));
        }

        // The sponsored-products rotator takes precedence; the plain rotator is considered only in
        // the else branch.
        if (isSponsoredProductsFeatureRotatorEnabled()) {
            // Pick the content type shown in the feature rotator
            ContentItem$ContentType contentType =
                    mFeatureRotatorCoordinator.mContentTypeSelector.selectContentTypeForRequest();
            MetricReporter coordinatorMetricReporter = mFeatureRotatorCoordinator.mMetricReporter;
            coordinatorMetricReporter.emitMetric(1, contentType.mMetricName.concat("Selected"));
            RecyclablePresenter featureRotatorPresenter;
            // The image and ad types are built by the coordinator; sponsored products get a
            // carousel built here.
            switch (contentType) {
                case AD:
                case AMBIENT_IMAGE:
                case TRAVEL_IMAGE:
                    featureRotatorPresenter =
                            mFeatureRotatorCoordinator.createFeatureRotatorPresenter(contentType);
                    break;
                case SPONSORED_PRODUCTS:
                    CarouselFactory carouselFactory = mFeatureRotatorCoordinator.mCarouselFactory;
                    if (carouselFactory != null) {
                        // The widget name is set on the SponsoredProducts service object before
                        // the adapter is created from it.
                        ShoppingRequestHandler.Service service =
                                ShoppingRequestHandler.Service.SponsoredProducts;
                        service.mWidgetName = "silk_fr_sp";
                        CarouselAdapter adapter = carouselFactory.createAdapterFor(service);
                        StartPageMetricReporter carouselMetricReporter =
                                new StartPageMetricReporter(CarouselFactory.metricsNameFor(service));
                        // The third argument is passed as null; the colours are the
                        // rotator-specific ones from CarouselFactory.
                        featureRotatorPresenter = new CarouselPresenter(
                                adapter,
                                CarouselFactory.DEFAULT_LAYOUT,
                                null,
                                CarouselFactory.SPONSORED_PRODUCTS_FEATURE_ROTATOR_HEADER_RECTANGLE_COLOR,
                                CarouselFactory.SPONSORED_PRODUCTS_FEATURE_ROTATOR_TITLE_TEXT_COLOR,
                                carouselMetricReporter);
                    } else {
                        // Reached when getCarouselFactory returned null at construction; the
                        // rotator slot is simply left out.
                        coordinatorMetricReporter.emitMetric(1, "CarouselFactoryNull");
                        featureRotatorPresenter = null;
                    }
                    break;
                default:
                    featureRotatorPresenter = null;
                    break;
            }
            // A null presenter, from a missing carousel factory or an unlisted type, adds no
            // rotator entry.
            if (featureRotatorPresenter != null) {
                presenters.add(mSpotlightController.decorateAndTrack(featureRotatorPresenter));
            }
        }
        else if (isFeatureRotatorEnabled()) {
            // The plain rotator builds its own ContentManager on every call, with a rate map that
            // has no SPONSORED_PRODUCTS entry.
            Tab browserTab = mSlateNativeStartPage.mBrowserTab;
            FeatureRotatorNavigationDelegate featureRotatorNavigationDelegate =
                    new FeatureRotatorNavigationDelegate(browserTab);
            // Only ambient images, travel images and ads are requested on this path.
            HashSet<ContentItem$ContentType> contentTypesToRequest = new HashSet();
            contentTypesToRequest.add(ContentItem$ContentType.AMBIENT_IMAGE);
            contentTypesToRequest.add(ContentItem$ContentType.TRAVEL_IMAGE);
            contentTypesToRequest.add(ContentItem$ContentType.AD);
            // The ad request percentage is read from config for the request props and again for
            // the rate map below; both use the default of 0.
            ContentManager$AdRequestProps adRequestProps =
                    new ContentManager$AdRequestProps(
                            Integer.parseInt(UiContentConfigManager.getInstance().getConfig(
                                    "fr_ad_request_percentage", "0")));
            UiContentConfigManager uiContentConfigManager = UiContentConfigManager.getInstance();
            // Same keys and defaults as createContentTypeSelector minus sponsored products, so the
            // defaults give 0, 70 and 0.
            LinkedHashMap<ContentItem$ContentType, Integer> typesAndRates =
                    new LinkedHashMap<ContentItem$ContentType, Integer>();
            typesAndRates.put(ContentItem$ContentType.AMBIENT_IMAGE,
                    Integer.parseInt(uiContentConfigManager.getConfig(
                            "TabletAmbientImageRequestPercentage", "0")));
            typesAndRates.put(ContentItem$ContentType.TRAVEL_IMAGE,
                    Integer.parseInt(uiContentConfigManager.getConfig(
                            "TabletTravelImageRequestPercentage", "70")));
            typesAndRates.put(ContentItem$ContentType.AD,
                    Integer.parseInt(uiContentConfigManager.getConfig(
                            "fr_ad_request_percentage", "0")));
            ContentManager contentManager =
                    new ContentManager(
                            mContext,
                            contentTypesToRequest,
                            adRequestProps,
                            new ContentTypeSelector(typesAndRates));
            presenters.add(
                    mSpotlightController.decorateAndTrack(
                            new FeatureRotatorPresenter(
                                    featureRotatorNavigationDelegate,
                                    contentManager,
                                    mSlateNativeStartPage.getSlateActivity())));
        }
        // The landscape gear button and the logo are always added, whatever the flags.
        presenters.add(
                mSpotlightController.decorateAndTrack(
                        new SilkHomePageLandscapeSettingsGearButtonPresenter()));
        presenters.add(
                mSpotlightController.decorateAndTrack(new SilkLogoWithSettingsGearPresenter()));

        // Decide whether to add the fake search bar.
        if (mIsInPageSearchBarEnabled == null) {
            // Feature is enabled only if both the user preference is true and the feature is
            // enabled.
            mIsInPageSearchBarEnabled =
                    (HomeTabPreferences.shouldEnableSearchBarByDefault()
                            && KeyValueStoreManager$LazyHolder.INSTANCE
                                    .readBoolean(
                                            SlateSearchEnginePreference
                                                    .getHomeTabSearchBarPreferenceKey(),
                                            HomeTabPreferences.shouldEnableSearchBarByDefault()));
            // Device models on the Yahoo JP allowlist with no YahooJPFROBaseTimeStampExperiment
            // treatment have the search bar forced off regardless of preference; the result is
            // cached like the other flags.
            if (YahooJpDefaultSearchEngineController.YAHOO_JP_DEFAULT_SEARCH_ENGINE_EXPERIMENT_ALLOWLIST
                            .contains(Build.MODEL)
                    && Experiments.getTreatment("YahooJPFROBaseTimeStampExperiment", null)
                    == null) {
                mIsInPageSearchBarEnabled = false;
            }
        }
        // The flag is non-null here, so the unboxing cannot fail.
        if (mIsInPageSearchBarEnabled) {
            // The search bar is not passed through decorateAndTrack; its highlighter receives the
            // spotlight controller instead.
            SlateNativeStartPageHolder startPageHolder =
                    new SlateNativeStartPageHolder(mSlateNativeStartPage);
            SingleHomePageSearchBarHighlighter decorator =
                    new SingleHomePageSearchBarHighlighter(
                            mSpotlightController,
                            SEARCH_BAR_METRIC_REPORTER,
                            mContext,
                            SlateDisplayUtilities.getInstance(),
                            startPageHolder);
            SearchPresenter searchPresenter =
                    new SearchPresenter(
                            mSlateNativeStartPage,
                            SEARCH_BAR_VIEW_TYPE_ID,
                            SEARCH_BAR_METRIC_REPORTER,
                            decorator,
                            mTopContainer,
                            mOmniboxFocusV2ExperimentPolicy);
            // The wrapper is keyed on the same preference key and default used to compute the flag
            // above.
            presenters.add(
                    new HiddenByPreferenceDecorator(
                            searchPresenter,
                            SlateSearchEnginePreference.getHomeTabSearchBarPreferenceKey(),
                            HomeTabPreferences.shouldEnableSearchBarByDefault()));
        }

        // Add a spacer item
        presenters.add(
                mSpotlightController.decorateAndTrack(
                        new SingleItemRecyclablePresenter(MetricReporter.nullReporter())));

        // Each section preference defaults to true, so a section shows unless its preference is
        // stored as false.
        KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        // Add utility links grid
        if (keyValueStoreManager.readBoolean("showUtilityLinksPref", true)) {
            // Each grid fetches its own default bitmap from getDefaultBitMap.
            final Bitmap defaultThumbnail = getDefaultBitMap();
            // The utility grid uses its own layout id, which matches the descriptor that
            // createViewHolderFactory registers with UtilityFaviconImageFetcher; the other grids
            // use DEFAULT_FAVICON_LAYOUT.
            presenters.add(
                mSpotlightController.decorateAndTrack(
                        new GridSection(
                                defaultThumbnail,
                                new FaviconLinkProvider(
                                        new UtilityFaviconRetrievalBridge(
                                                mContext)),
                                SlateNativeStartPage.getMetricReporterForFeature(
                                        "UtilityLinksGrid"),
                                0,
                                R.layout.home_page_utility_favicon_link)));
        }

        // Add most visited pages grid
        if (keyValueStoreManager.readBoolean("showMostVisitedPref", true)) {
            final Bitmap defaultThumbnail = getDefaultBitMap();
            presenters.add(
                    mSpotlightController.decorateAndTrack(
                            new GridSection(
                                    defaultThumbnail,
                                    new FaviconLinkProvider(
                                            MostVisitedFaviconRetrievalBridge.create()),
                                    SlateNativeStartPage.getMetricReporterForFeature("MostVisited"),
                                    0, FaviconLinkViewHolder.DEFAULT_FAVICON_LAYOUT)));
        }

        // Add PopularGames grid
        if (PopularGamesExperimentPolicy.sInstance == null) {
            PopularGamesExperimentPolicy.sInstance =
                    PopularGamesExperimentPolicy$LazyHolder.INSTANCE;
        }
        // The popular games grid uses a most-visited retrieval bridge and a header layout whose
        // descriptor is registered under the same treatment check in createViewHolderFactory.
        if (Experiments.isTreatment("PopularGames", "On")) {
            final Bitmap defaultGameThumbnail = getDefaultBitMap();
            presenters.add(
                    mSpotlightController.decorateAndTrack(
                        new PopularGamesDelegate(
                                    defaultGameThumbnail,
                                    new FaviconLinkProvider(
                                            MostVisitedFaviconRetrievalBridge.create()),
                                SlateNativeStartPage.getMetricReporterForFeature("PopularGames"),
                                mPopularGamesHeaderLayout,
                                FaviconLinkViewHolder.DEFAULT_FAVICON_LAYOUT)));
        }

        // Add a spacer item
        presenters.add(
                mSpotlightController.decorateAndTrack(
                        new SingleItemRecyclablePresenter(MetricReporter.nullReporter())));

        // Add pinned sites grid
        if (keyValueStoreManager.readBoolean("showFavoritesPref", true)) {
            // Pinned sites come from the initialized PinnedSitesProvider and use the default
            // favicon layout.
            final Bitmap defaultThumbnail = getDefaultBitMap();
            presenters.add(
                    mSpotlightController.decorateAndTrack(
                            new GridSection(
                                    defaultThumbnail,
                                    new FaviconLinkProvider(
                                            new PinnedSitesFaviconRetrievalBridge(
                                                    PinnedSitesProvider
                                                            .getInitializedProvider())),
                                    SlateNativeStartPage.getMetricReporterForFeature(
                                            "PinnedSites"),
                                    0, FaviconLinkViewHolder.DEFAULT_FAVICON_LAYOUT)));
        }
        // Add MSN section
        if (mMSNRowLayoutDelegate != null) {
            // MSN needs both the delegate, which exists only under the row-layout treatment, and
            // its preference.
            if (keyValueStoreManager.readBoolean("showTrendingNewsPref", true)) {
                presenters.add(mMSNRowLayoutDelegate.createNewsSection());
            }
        }
        // Add Just For You Recommendations section
        if (mJustForYouRecommendationsDelegate != null) {
            // Reads the delegate's state once into locals for building the section below.
            JustForYouRecommendationsDelegate delegate = mJustForYouRecommendationsDelegate;
            boolean isOptInV2ExperimentEnabled = delegate.mIsJustForYouOptInV2ExperimentEnabled;
            KeyValueStoreManager delegateKeyValueStoreManager = delegate.mKeyValueStoreManager;
            Bitmap defaultThumbnail = delegate.mDefaultThumbnail;
            JustForYouRecommendationsProvider recommendationsProvider = delegate.mContentProvider;
            MetricReporter recommendationsMetricReporter = delegate.mMetricReporter;
            // This checks the page-level store, while the personalization key below is read from
            // the delegate's own store.
            if (keyValueStoreManager.readBoolean("showRecommendationsFeedPref", true)) {
                // Personalized.Seen needs both the general and the Just For You personalization
                // preferences; any other combination counts as Popular.Seen.
                if (HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()
                        && HomeTabPreferences.isPersonalizationForJustForYouEnabledByPreference()) {
                    recommendationsMetricReporter.emitMetric(1, "Personalized.Seen");
                } else {
                    recommendationsMetricReporter.emitMetric(1, "Popular.Seen");
                }
                // Show the enable personalization card only when personalization is off
                int personalizationCardType =
                        !delegateKeyValueStoreManager.readBoolean(
                                        "just_for_you_enable_personalization", false)
                                && !HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()
                                ? isOptInV2ExperimentEnabled
                                        ? JustForYouRecommendationsDelegate.RECOMMENDATIONS_ENABLE_PERSONALIZATION_V2_CARD_TYPE
                                        : JustForYouRecommendationsDelegate.RECOMMENDATIONS_ENABLE_PERSONALIZATION_CARD_TYPE
                                : 0;
                // The card type computed above is nonzero only when neither the delegate's
                // personalization key nor general personalization is on; opt-in V2 then picks the
                // V2 card, and otherwise it is 0.
                GridSection section;
                // Uses the decision fixed in the constructor; on that path the requester and ad
                // size were both assigned, so the ads provider receives non-null values.
                if (mShouldShowJustForYouAds) {
                    MetricReporter adMetricReporter = delegate.mAdMetricReporter;
                    DCheck.isNotNull(adMetricReporter);
                    JustForYouAdsProvider adsProvider = new JustForYouAdsProvider(
                            mStartPageAdRequester, adMetricReporter, mJustForYouAdSize,
                            mStartPageMaxAdCount);
                    // Placement settings read through the delegate and passed, with both
                    // providers, to JustForYouWithAdsProvider.
                    int firstAdIndex = delegate.readAdSetting(1, "justForYouFirstAdIndex");
                    int articlesCountBetweenAds =
                            delegate.readAdSetting(8, "justForYouArticlesCountBetweenAds");
                    JustForYouWithAdsProvider withAdsProvider = new JustForYouWithAdsProvider(
                            recommendationsProvider, adsProvider, firstAdIndex,
                            articlesCountBetweenAds);
                    section = new JustForYouWithAdsSection(defaultThumbnail, withAdsProvider,
                            recommendationsMetricReporter, personalizationCardType);
                } else {
                    section = new JustForYouRecommendationsSection(defaultThumbnail,
                            recommendationsProvider, recommendationsMetricReporter,
                            personalizationCardType);
                }
                // The Just For You section is added directly, without spotlight decoration.
                presenters.add(section);
            }
        }

        // The caller gets a new list, and new presenters, on each invocation.
        return presenters;
    }

    /**
     * Returns a square bitmap, since one dimension resource is used for both sides. getDimension
     * returns float pixels and the cast truncates, so 47.9 becomes 47.
     */
    public Bitmap getDefaultBitMap() {
        DefaultThumbnailStore defaultThumbnailStore = DefaultThumbnailStore.from(mContext);
        final int imageWidthPx =
                (int)
                        mContext.getResources()
                                .getDimension(R.dimen.start_page_home_favicon_image_radius);
        final int imageHeightPx =
                (int)
                        mContext.getResources()
                                .getDimension(R.dimen.start_page_home_favicon_image_radius);
        return defaultThumbnailStore.getForSize(imageWidthPx, imageHeightPx);
    }

    /**
     * Registers a descriptor for each view type the presenters may produce. It reads the same
     * cached flags as createPresenters, so both agree on banner and rotator. Entries go into a
     * SparseArray, where put replaces any earlier entry with the same key.
     */
    @Override
    public ViewHolderFactory createViewHolderFactory() {
        // Register single view holders
        SingleStartPageViewHolderFactory viewHolderFactory =
                new SingleStartPageViewHolderFactory();
        // Writes straight into the factory's descriptor array; some sections use
        // registerViewTypeDescriptor instead.
        SparseArray viewTypeDescriptors = viewHolderFactory.mViewTypeDescriptors;
        if (isBannerEnabled()) {
            viewTypeDescriptors.put(
                    BannerPresenter.DEFAULT_BANNER_VIEW_TYPE, new BannerPresenter$2());
        }
        if (isSponsoredProductsFeatureRotatorEnabled()) {
            // Both descriptors are registered, because createPresenters picks either a carousel or
            // a coordinator-built rotator at random per call.
            List<ViewHolderFactory$ViewTypeDescriptor> featureRotatorDescriptors =
                    new ArrayList<>();
            featureRotatorDescriptors.add(new CarouselPresenter$ViewTypeDescriptor(CarouselFactory.DEFAULT_LAYOUT));
            featureRotatorDescriptors.add(new FeatureRotatorViewTypeDescriptor());
            for (ViewHolderFactory$ViewTypeDescriptor descriptor : featureRotatorDescriptors) {
                viewHolderFactory.registerViewTypeDescriptor(descriptor);
            }
        }
        else if (isFeatureRotatorEnabled()) {
            // The plain rotator's descriptor is keyed by the card layout id that
            // FeatureRotatorPresenter uses.
            viewTypeDescriptors.put(
                    FeatureRotatorPresenter.FEATURE_ROTATOR_CARD_LAYOUT_ID,
                    new FeatureRotatorViewTypeDescriptor());
        }
        // The gear and logo descriptors are registered unconditionally, matching their
        // unconditional presenters.
        viewTypeDescriptors.put(
                SilkHomePageLandscapeSettingsGearButtonPresenter
                        .SILK_HOME_PAGE_LANDSCAPE_SETTINGS_GEAR_BUTTON_VIEW_TYPE,
                new SilkHomePageLandscapeSettingsGearButtonPresenter$1());
        viewTypeDescriptors.put(
                SilkLogoWithSettingsGearPresenter.SILK_LOGO_WITH_PAGE_SETTINGS_BUTTON_VIEW_TYPE,
                new SilkLogoWithSettingsGearPresenter$1());
        // Registered even when the search bar flag is off, so the descriptor exists whether or not
        // a search bar presenter is created.
        ViewHolderFactory$DescriptorBuilder searchBarBuilder =
                new ViewHolderFactory$DescriptorBuilder(
                        SEARCH_BAR_VIEW_TYPE_ID,
                        new SearchPresenter$SearchBarViewHolderBuilder(
                                mSlateNativeStartPage,
                                SEARCH_BAR_METRIC_REPORTER,
                                new SecondarySearchBarStylist(),
                                mOmniboxFocusV2ExperimentPolicy,
                                mHomeTabSearchBarAnimationExperimentPolicy));
        viewTypeDescriptors.put(
                SEARCH_BAR_VIEW_TYPE_ID, new ViewHolderFactory$DescriptorBuilder$1(searchBarBuilder));
        // The empty-type descriptor is registered for every page.
        viewTypeDescriptors.put(GridSection.EMPTY_TYPE, new GridSection$EmptyTypeDescriptor());
        // Registered under view type 0 whether or not an MSN delegate exists.
        ViewHolderFactory$DescriptorBuilder paginationIndicatorBuilder =
                new ViewHolderFactory$DescriptorBuilder(
                        0, new MSNRowLayoutDelegate$HeaderViewHolderBuilder());
        viewTypeDescriptors.put(0, new ViewHolderFactory$DescriptorBuilder$1(paginationIndicatorBuilder));
        // Same lazy initialisation as in the constructor and createPresenters.
        if (PopularGamesExperimentPolicy.sInstance == null) {
            PopularGamesExperimentPolicy.sInstance =
                    PopularGamesExperimentPolicy$LazyHolder.INSTANCE;
        }
        if (Experiments.isTreatment("PopularGames", "On")) {
            // The builder's DCheck fails if the inflated header has no section_title view.
            ViewHolderFactory$DescriptorBuilder popularGamesHeaderBuilder =
                    new ViewHolderFactory$DescriptorBuilder(
                                    mPopularGamesHeaderLayout,
                                    (View view) -> {
                                        DCheck.isNotNull(view.findViewById(R.id.section_title));
                                        TextView titleTextView =
                                                (TextView) view.findViewById(R.id.section_title);
                                        return new PopularGamesDelegate$PopularGamesHeaderViewHolder(view);
                                    });
            viewTypeDescriptors.put(
                    mPopularGamesHeaderLayout,
                    new ViewHolderFactory$DescriptorBuilder$1(popularGamesHeaderBuilder));
        }
        // One controller is shared by the default and utility favicon builders; it holds the
        // activity only weakly.
        ChromeActivity activity = mSlateNativeStartPage.mActivity;
        FaviconLinkController faviconLinkController =
                new FaviconLinkController(
                        new SlateNativeStartPageHolder(mSlateNativeStartPage),
                        new SlateNativeStartPageHolder(mSlateNativeStartPage),
                        new WeakReference<>(activity));
        ViewHolderFactory$DescriptorBuilder faviconBuilder =
                new ViewHolderFactory$DescriptorBuilder(
                        FaviconLinkViewHolder.DEFAULT_FAVICON_LAYOUT,
                        new FaviconLinkViewHolder$TileViewHolderBuilder(
                                faviconLinkController,
                                new IconFetcherWrapper(mContext.getResources())));
        // Favicon tiles are flagged as not full width; the utility builder below is flagged the
        // same way.
        faviconBuilder.mIsFullWidth = false;
        viewTypeDescriptors.put(
                FaviconLinkViewHolder.DEFAULT_FAVICON_LAYOUT,
                new ViewHolderFactory$DescriptorBuilder$1(faviconBuilder));
        // Keyed by the same utility layout id the utility GridSection uses, but its images come
        // from UtilityFaviconImageFetcher rather than IconFetcherWrapper.
        ViewHolderFactory$DescriptorBuilder utilityLinksBuilder =
                new ViewHolderFactory$DescriptorBuilder(
                        R.layout.home_page_utility_favicon_link,
                        new FaviconLinkViewHolder$TileViewHolderBuilder(
                                faviconLinkController,
                                new UtilityFaviconImageFetcher(mContext)));
        utilityLinksBuilder.mIsFullWidth = false;
        viewTypeDescriptors.put(
                R.layout.home_page_utility_favicon_link,
                new ViewHolderFactory$DescriptorBuilder$1(utilityLinksBuilder));
        ViewHolderFactory$DescriptorBuilder rowSeparatorBuilder =
                new ViewHolderFactory$DescriptorBuilder(
                        GridSectionRowSeparatorViewHolder.VIEW_TYPE,
                        new GridSectionRowSeparatorViewHolder$SeparatorViewHolderBuilder());
        // The row separator descriptor is always registered, alongside the grid descriptors.
        viewTypeDescriptors.put(
                GridSectionRowSeparatorViewHolder.VIEW_TYPE,
                new ViewHolderFactory$DescriptorBuilder$1(rowSeparatorBuilder));
        if (mMSNRowLayoutDelegate != null) {
            // Iterates the descriptors supplied by MSNRowLayoutDelegate$1, casting each one before
            // registering it.
            for (Object descriptor : new MSNRowLayoutDelegate$1(mMSNRowLayoutDelegate)) {
                viewHolderFactory.registerViewTypeDescriptor(
                        (ViewHolderFactory$ViewTypeDescriptor) descriptor);
            }
        }
        // Register Just For You related descriptors.
        if (mJustForYouRecommendationsDelegate != null) {
            // Registers the header, at most one personalization card, the recommendation card, the
            // empty type and an optional ad banner. The card choice follows the same
            // personalization checks as createPresenters, though the V1 card here also needs
            // mIsJustForYouExperimentEnabled.
            JustForYouRecommendationsDelegate delegate = mJustForYouRecommendationsDelegate;
            List<ViewHolderFactory$ViewTypeDescriptor> recommendationDescriptors =
                    new ArrayList<>();
            recommendationDescriptors.add(new ViewHolderFactory$DescriptorBuilder$1(
                    new ViewHolderFactory$DescriptorBuilder(
                            JustForYouRecommendationsDelegate.RECOMMENDATIONS_SECTION_HEADER_LAYOUT_TYPE,
                            new JustForYouViewHolderBuilder(
                                    delegate, 1))));
            if (!delegate.mKeyValueStoreManager.readBoolean(
                            "just_for_you_enable_personalization", false)
                    && !HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()) {
                if (delegate.mIsJustForYouOptInV2ExperimentEnabled) {
                    recommendationDescriptors.add(new ViewHolderFactory$DescriptorBuilder$1(
                            new ViewHolderFactory$DescriptorBuilder(
                                    JustForYouRecommendationsDelegate.RECOMMENDATIONS_ENABLE_PERSONALIZATION_V2_CARD_TYPE,
                                    new JustForYouViewHolderBuilder(
                                            delegate, 3))));
                } else if (delegate.mIsJustForYouExperimentEnabled) {
                    recommendationDescriptors.add(new ViewHolderFactory$DescriptorBuilder$1(
                            new ViewHolderFactory$DescriptorBuilder(
                                    JustForYouRecommendationsDelegate.RECOMMENDATIONS_ENABLE_PERSONALIZATION_CARD_TYPE,
                                    new JustForYouViewHolderBuilder(
                                            delegate, 2))));
                }
            }
            recommendationDescriptors.add(new ViewHolderFactory$DescriptorBuilder$1(
                    new ViewHolderFactory$DescriptorBuilder(
                            JustForYouRecommendationsDelegate.RECOMMENDATIONS_CARD_LAYOUT_TYPE,
                            new JustForYouViewHolderBuilder(
                                    delegate, 0))));
            recommendationDescriptors.add(new GridSection$EmptyTypeDescriptor());
            // This depends on the delegate's ads experiment flag, not on the constructor's random
            // draw, so the ad banner descriptor can exist even when no ads section is shown.
            if (delegate.mIsJustForYouAdsExperimentEnabled) {
                DCheck.isNotNull(delegate.mAdMetricReporter);
                recommendationDescriptors.add(new ViewHolderFactory$DescriptorBuilder$1(
                        new ViewHolderFactory$DescriptorBuilder(
                                JustForYouRecommendationsDelegate.AD_BANNER_LAYOUT_TYPE,
                                new JustForYouViewHolderBuilder(
                                        delegate, 4))));
            }
            // These go through registerViewTypeDescriptor rather than a direct put on the array.
            for (ViewHolderFactory$ViewTypeDescriptor descriptor : recommendationDescriptors) {
                viewHolderFactory.registerViewTypeDescriptor(descriptor);
            }
        }

        return viewHolderFactory;
    }

    @Override
    public String getPresenterRecyclerName() {
        // The name this factory reports for its presenter recycler.
        return "SingleTabHomePagePresenterRecycler";
    }

    /**
     * Reading this also computes and caches both rotator flags, and true requires that neither
     * rotator is enabled.
     */
    public boolean isBannerEnabled() {
        if (mIsBannerEnabled == null) {
            mIsBannerEnabled =
                    (Experiments.isTreatment("HomeTabBanner", "On")
                            && !isFeatureRotatorEnabled()
                            && !isSponsoredProductsFeatureRotatorEnabled());
        }
        return mIsBannerEnabled;
    }

    /**
     * The && terms bind tighter than ||, so this requires Bing as the default engine, the en-US
     * locale, either On or (Weblab with a stored T1 treatment), and featureRotatorEnabledPref,
     * which defaults to true.
     */
    public boolean isFeatureRotatorEnabled() {
        if (mIsFeatureRotatorEnabled == null) {
            mIsFeatureRotatorEnabled =
                    SlateSearchEnginePreference.defaultSearchEngineIsBing()
                    && LocaleUtils.isEnUSLocale()
                    && (Experiments.isTreatment("FeatureRotatorTablet", "On")
                            || Experiments.isTreatment("FeatureRotatorTablet", "Weblab")
                                    && mFeatureRotatorExperimentPolicy.mWeblabHandlerDelegate
                                            .isWeblabTreatmentStoredInKeyValuePrefTreatment(
                                                    Weblab$Treatment.T1))
                    && KeyValueStoreManager$LazyHolder.INSTANCE
                            .readBoolean("featureRotatorEnabledPref", true);
        }
        return mIsFeatureRotatorEnabled;
    }

    /**
     * Same shape as the plain rotator without the Bing requirement. It reads the same
     * featureRotatorEnabledPref, so turning that preference off disables both rotators.
     */
    public boolean isSponsoredProductsFeatureRotatorEnabled() {
        if (mIsSponsoredProductsFeatureRotatorEnabled == null) {
            mIsSponsoredProductsFeatureRotatorEnabled =
                    LocaleUtils.isEnUSLocale()
                            && (Experiments.isTreatment("SponsoredProductsFeatureRotator", "On")
                                    || Experiments.isTreatment(
                                                    "SponsoredProductsFeatureRotator", "Weblab")
                                            && mSponsoredProductsFRPolicy.mWeblabHandlerDelegate
                                                    .isWeblabTreatmentStoredInKeyValuePrefTreatment(
                                                            Weblab$Treatment.T1))
                            && KeyValueStoreManager$LazyHolder.INSTANCE
                                    .readBoolean("featureRotatorEnabledPref", true);
        }
        return mIsSponsoredProductsFeatureRotatorEnabled;
    }
}
