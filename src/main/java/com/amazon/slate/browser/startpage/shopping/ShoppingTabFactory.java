/*
 * Builds the presenters for the Amazon shopping tab of the start page, and the view-holder factory
 * that renders them. createPresenters lays the cards out in a fixed order: search, optional
 * banner, intro greeting, deals, onboarding tutorial, preference-gated shopping carousels, then a
 * fallback card. Experiment flags, whether an Amazon account is present and stored carousel
 * preferences decide which cards appear. Every presenter except search is wrapped and tracked by
 * one shared spotlight controller. createViewHolderFactory registers a descriptor for each view
 * type those presenters use.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.amazon.amazon_retail.MarketplaceMap;
import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.slate.SlateIntentUtilities;
import com.amazon.slate.browser.startpage.BannerPresenter;
import com.amazon.slate.browser.startpage.BannerPresenter$2;
import com.amazon.slate.browser.startpage.BannerProvider;
import com.amazon.slate.browser.startpage.ExperimentPresenterProxy;
import com.amazon.slate.browser.startpage.ExperimentPresenterProxy$Factory;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.experiments.ExperimentHandler;
import com.amazon.slate.browser.startpage.experiments.WeblabBasedExperimentHandler;
import com.amazon.slate.browser.startpage.recycler.CarouselPresenter;
import com.amazon.slate.browser.startpage.recycler.CarouselPresenter$ViewTypeDescriptor;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler$PresenterFactory;
import com.amazon.slate.browser.startpage.recycler.RecyclerSpotlightController;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.contentservices.ShoppingRequestHandler;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;

import J.N;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ObserverList;

/**
 * Supplies a presenter recycler with its cards and view types; the recycler is named by
 * getPresenterRecyclerName.
 */
public final class ShoppingTabFactory implements PresenterRecycler$PresenterFactory {
    /**
     * This layout resource id also serves as the view type of the deals call-to-action card, so
     * createViewHolderFactory registers it under the same value.
     */
    public static final int BEDAZZLED_DEALS_CALL_TO_ACTION_LAYOUT = R.layout.bedazzled_deals_carousel_call_to_action;
    /**
     * Emits tab-level counters where 1 marks the event as happening and 0 as not, for example
     * TutorialShown.
     */
    public final MetricReporter mAmazonTabPrefixReporter = MetricReporter.withPrefixes("AmazonTab");
    public final CarouselFactory mCarouselFactory;
    public final CarouselPreferenceHandler mCarouselPreferences;
    public final AmazonAccountHolder mAccountHolder;
    public final SlateNativeStartPage mStartPage;
    /**
     * Shared by every presenter built below; decorateAndTrack wraps each one so the controller can
     * follow it.
     */
    public final RecyclerSpotlightController mSpotlight;

    /**
     * Builds the carousel factory from the same start page and account holder, so carousels and
     * presenters read one account state.
     */
    public ShoppingTabFactory(SlateNativeStartPage startPage, AmazonAccountHolder accountHolder) {
        mStartPage = startPage;
        mAccountHolder = accountHolder;
        mSpotlight = new RecyclerSpotlightController(1);
        mCarouselFactory = CarouselFactory.from(mStartPage, mAccountHolder);
        mCarouselPreferences = new CarouselPreferenceHandler();
    }

    /**
     * Builds a fresh list on each call, re-reading experiments, account presence and preferences,
     * so a reload can change which cards appear.
     */
    @Override
    public final List createPresenters() {
        boolean isBedazzled = Experiments.isTreatment("AmazonTabBedazzled", "On");
        List presenters = new ArrayList() {
        };
        presenters.add(new SearchPresenter(new StartPageMetricReporter("AmazonSearch"), mSpotlight, new NativeSearchProvider(mAccountHolder), new SuggestionsProvider(mAccountHolder), mStartPage));
        if (Experiments.isTreatment("AmazonBanner", "On")) {
            BannerProvider bannerProvider;
            if (Experiments.isTreatment("BannerV2", "On")) {
                bannerProvider = new BannerProvider("shopping", 0);
            } else {
                bannerProvider = new BannerProvider("AMAZON_TAB_BANNER");
            }
            presenters.add(mSpotlight.decorateAndTrack(new BannerPresenter("AmazonTab", mStartPage, bannerProvider)));
        }
        // The intro greeting shows only for a registered user who has at least one of the four
        // carousel prefs on, since shouldShowTutorial is false just in that case.
        if (isRegistered() && !shouldShowTutorial()) {
            Context context = mStartPage.mView.getContext();
            IntroPresenter introPresenter = new IntroPresenter(new StartPageMetricReporter("AmazonTabIntroCard"));
            // isRegistered has just checked that the account is non-null, so this assertion
            // restates that precondition before the account is used.
            DCheck.isNotNull(mAccountHolder.mAccountManager.getAmazonAccount());
            IntroPresenter$2 callback = new IntroPresenter$2(introPresenter);
            // Marks the intro as loading before the asynchronous first-name lookup starts; the
            // callback then fills in the name when the attribute store answers.
            introPresenter.notifyInitStarted();
            CustomerAttributeStore.getInstance(context).getAttribute(mAccountHolder.mAccountManager.getAmazonAccount(), "com.amazon.dcp.sso.property.firstname", callback);
            presenters.add(mSpotlight.decorateAndTrack(introPresenter));
        }
        // One broadcaster is shared by both inspired-by proxies, so a single treatment result
        // reaches both carousels.
        ExperimentHandler.TreatmentBroadcaster treatmentBroadcaster = new ExperimentHandler.TreatmentBroadcaster();
        treatmentBroadcaster.mObservers = new ObserverList();
        // With the bedazzled treatment the deals carousel moves up here, ahead of the tutorial,
        // and the later deals blocks are skipped.
        if (isBedazzled) {
            List dealsPresenters = new ArrayList() {
            };
            CarouselFactory carouselFactory = mCarouselFactory;
            carouselFactory.getClass();
            ExperimentPresenterProxy dealsProxy = new ExperimentPresenterProxy(new DealsCarouselCallbacks(carouselFactory));
            // The listener is attached before the isSeen check, so a presenter that already counts
            // as seen triggers it at once instead of waiting for a later seen event.
            dealsProxy.mListener = new WeblabSeenListener(carouselFactory, dealsProxy);
            if (dealsProxy.mPresenter.isSeen()) {
                dealsProxy.mListener.onSeen();
            }
            dealsPresenters.add(mSpotlight.decorateAndTrack(dealsProxy));
            if (Experiments.isTreatment("AmazonTabBedazzledDealsCta", "On")) {
                StartPageMetricReporter dealsButtonReporter = new StartPageMetricReporter("SeeMoreDealsButton");
                CarouselCallToActionPresenter$ViewModel viewModel = new CarouselCallToActionPresenter$ViewModel(dealsButtonReporter);
                viewModel.mLayoutId = BEDAZZLED_DEALS_CALL_TO_ACTION_LAYOUT;
                viewModel.mButtonText = R.string.bedazzled_deals_carousel_button;
                // The button records a click, then opens the deals page of the user's preferred
                // marketplace.
                viewModel.mAction = (Runnable) () -> {
                    dealsButtonReporter.emitMetric(1, "Click");
                    String uri = MarketplaceMap.getMarketplaceInfoById(mAccountHolder.mPreferredMarketplace).mUri.toString();
                    StringBuilder sb = new StringBuilder(uri);
                    // A marketplace URI ending in ".com/" gets the node browse path; any other
                    // ending gets the goldbox path. Both carry the same ref tag.
                    sb.append(uri.endsWith(".com/") ? "b?ie=UTF8&node=13887280011&ref=silk_dod" : "gp/goldbox?ref=silk_dod");
                    String url = sb.toString();
                    SlateNativeStartPage slateNativeStartPage = mStartPage;
                    slateNativeStartPage.loadUrl(url);
                };
                dealsPresenters.add(mSpotlight.decorateAndTrack(new CarouselCallToActionPresenter(viewModel)));
            }
            presenters.addAll(dealsPresenters);
        }
        // The tutorial card shows for any user without an account, and for a registered user whose
        // four main carousel prefs are all off.
        if (shouldShowTutorial()) {
            StartPageMetricReporter tutorialReporter = new StartPageMetricReporter("AmazonTabOnboarding");
            InfoCardPresenter$ViewModel tutorialModel = new InfoCardPresenter$ViewModel(tutorialReporter);
            tutorialModel.mTitle = R.string.amazon_tab_tutorial_card_title_text;
            tutorialModel.mText = R.string.amazon_tab_tutorial_card_body_text;
            tutorialModel.mButtonText = R.string.amazon_tab_tutorial_card_button_text;
            // Without an account the button opens device registration and records 0. With an
            // account it records 1 and turns on all six carousel prefs, two more than
            // shouldShowTutorial checks. It then reloads the tab ignoring the cache.
            tutorialModel.mAction = (Runnable) () -> {
                if (!isRegistered()) {
                    SlateNativeStartPage slateNativeStartPage = mStartPage;
                    SlateIntentUtilities.openDeviceRegistrationScreen(slateNativeStartPage.mView.getContext());
                    mAmazonTabPrefixReporter.emitMetric(0, "TutorialButtonClicked");
                    return;
                }
                mAmazonTabPrefixReporter.emitMetric(1, "TutorialButtonClicked");
                CarouselPreferenceHandler carouselPreferenceHandler = mCarouselPreferences;
                carouselPreferenceHandler.getClass();
                KeyValueStoreManager manager = KeyValueStoreManager$LazyHolder.INSTANCE;
                manager.writeBoolean("sponsoredProductsPref", true);
                manager.writeBoolean("buyItAgainPref", true);
                manager.writeBoolean("inspiredByPurchasesProductsPref", true);
                manager.writeBoolean("recentlyViewedProductsPref", true);
                manager.writeBoolean("inspiredByViewsProductsPref", true);
                manager.writeBoolean("videoRecommendationsPref", true);
                mStartPage.mBrowserTab.reloadIgnoringCache();
            };
            presenters.add(mSpotlight.decorateAndTrack(new InfoCardPresenter(tutorialModel)));
            // TutorialShown is recorded as 1 here and as 0 in the else branch, so every build of
            // the tab reports one of the two.
            mAmazonTabPrefixReporter.emitMetric(1, "TutorialShown");
        } else {
            mAmazonTabPrefixReporter.emitMetric(0, "TutorialShown");
        }
        boolean isRegistered = isRegistered();
        CarouselPreferenceHandler carouselPreferenceHandler = mCarouselPreferences;
        // Carousels are added only for a registered user. Each shopping carousel is gated by its
        // own stored pref, and the order here sets their order on the tab.
        if (isRegistered) {
            if (CarouselPreferenceHandler.checkAndReportPref("sponsoredProductsPref", carouselPreferenceHandler.mSponsoredProductsMetric)) {
                presenters.add(mSpotlight.decorateAndTrack(mCarouselFactory.createShoppingCarouselFor(ShoppingRequestHandler.Service.SponsoredProducts)));
            }
            // Without bedazzled, the deals carousel sits after sponsored products for registered
            // users, and is the only carousel for unregistered ones.
            if (!isBedazzled) {
                CarouselFactory carouselFactory = mCarouselFactory;
                carouselFactory.getClass();
                ExperimentPresenterProxy dealsProxy = new ExperimentPresenterProxy(new DealsCarouselCallbacks(carouselFactory));
                dealsProxy.mListener = new WeblabSeenListener(carouselFactory, dealsProxy);
                if (dealsProxy.mPresenter.isSeen()) {
                    dealsProxy.mListener.onSeen();
                }
                presenters.add(mSpotlight.decorateAndTrack(dealsProxy));
            }
            if (CarouselPreferenceHandler.checkAndReportPref("recentlyViewedProductsPref", carouselPreferenceHandler.mViewedHistoryMetric)) {
                presenters.add(mSpotlight.decorateAndTrack(mCarouselFactory.createShoppingCarouselFor(ShoppingRequestHandler.Service.ViewedHistory)));
            }
            // Builds the views-based carousel only when the treatment is exactly "On" and its pref
            // is set; any other treatment, including null, gives null and no carousel.
            ExperimentPresenterProxy$Factory inspiredByViewsFactory = (String treatment) -> {
                CarouselPresenter carouselFor;
                if ("On".equals(treatment)) {
                    if (CarouselPreferenceHandler.checkAndReportPref("inspiredByViewsProductsPref", mCarouselPreferences.mInspiredByViewsMetric)) {
                        carouselFor = mCarouselFactory.createShoppingCarouselFor(ShoppingRequestHandler.Service.ViewedBasedPicks);
                        return carouselFor;
                    }
                }
                carouselFor = null;
                return carouselFor;
            };
            ExperimentPresenterProxy inspiredByViewsProxy = new ExperimentPresenterProxy(inspiredByViewsFactory);
            treatmentBroadcaster.mObservers.addObserver(inspiredByViewsProxy);
            // If the broadcaster already holds a treatment, the proxy receives it now; otherwise
            // it waits to be notified as an observer.
            String viewsTreatment = treatmentBroadcaster.mTreatment;
            if (viewsTreatment != null) {
                inspiredByViewsProxy.onExperimentReady(viewsTreatment);
            }
            presenters.add(mSpotlight.decorateAndTrack(inspiredByViewsProxy));
            if (CarouselPreferenceHandler.checkAndReportPref("buyItAgainPref", carouselPreferenceHandler.mBuyItAgainMetric)) {
                presenters.add(mSpotlight.decorateAndTrack(mCarouselFactory.createShoppingCarouselFor(ShoppingRequestHandler.Service.BuyItAgainProducts)));
            }
            ExperimentPresenterProxy$Factory inspiredByPurchasesFactory = (String treatment) -> {
                CarouselPresenter carouselFor;
                if ("On".equals(treatment)) {
                    if (CarouselPreferenceHandler.checkAndReportPref("inspiredByPurchasesProductsPref", mCarouselPreferences.mInspiredByPurchasesMetric)) {
                        carouselFor = mCarouselFactory.createShoppingCarouselFor(ShoppingRequestHandler.Service.PurchaseBasedPicks);
                        return carouselFor;
                    }
                }
                carouselFor = null;
                return carouselFor;
            };
            ExperimentPresenterProxy inspiredByPurchasesProxy = new ExperimentPresenterProxy(inspiredByPurchasesFactory);
            treatmentBroadcaster.mObservers.addObserver(inspiredByPurchasesProxy);
            String purchasesTreatment = treatmentBroadcaster.mTreatment;
            if (purchasesTreatment != null) {
                inspiredByPurchasesProxy.onExperimentReady(purchasesTreatment);
            }
            // Once seen, fetch the weblab treatment and broadcast it to both inspired-by carousels.
            inspiredByPurchasesProxy.mListener = () -> {
                // The weblab result is cached under the LKT pref key, and the mapper turns the
                // weblab treatment into the "On"/"Off" strings the proxy factories test.
                WeblabBasedExperimentHandler weblabBasedExperimentHandler = new WeblabBasedExperimentHandler("InspiredByCarousels", Weblab.AMAZON_TAB_INSPIREDBY);
                weblabBasedExperimentHandler.mWeblabPrefKey = "InspiredByCarouselsLKT";
                weblabBasedExperimentHandler.mTreatmentMapper = (WeblabBasedExperimentHandler.TreatmentMapper) (Weblab$Treatment treatment) -> {
                    if (treatment != null) {
                        N.MNr3gFgK("InspiredByCarousels", treatment.name());
                    }
                    // Only T1 maps to "On". T2, another treatment or a null treatment all give
                    // "Off", so both inspired-by carousels stay hidden.
                    return treatment == Weblab$Treatment.T1 ? "On" : "Off";
                };
                // new Handler() binds to the calling thread's looper, so the fetch runs on a later
                // pass of that thread rather than inside the seen callback.
                new Handler().post(() -> weblabBasedExperimentHandler.fetchAndNotify((ExperimentHandler.Observer) treatmentBroadcaster));
            };
            // As with deals, the listener fires at once if the presenter is already seen, so the
            // weblab fetch is not missed.
            if (inspiredByPurchasesProxy.mPresenter.isSeen()) {
                inspiredByPurchasesProxy.mListener.onSeen();
            }
            presenters.add(mSpotlight.decorateAndTrack(inspiredByPurchasesProxy));
            if (CarouselPreferenceHandler.checkAndReportPref("videoRecommendationsPref", carouselPreferenceHandler.mVideoRecommendationsMetric)) {
                presenters.add(mSpotlight.decorateAndTrack(mCarouselFactory.createShoppingCarouselFor(ShoppingRequestHandler.Service.VideoRecommendations)));
            }
        } else {
            // Unregistered, non-bedazzled users still get the deals carousel, which needs no
            // account.
            if (!isBedazzled) {
                CarouselFactory carouselFactory = mCarouselFactory;
                carouselFactory.getClass();
                ExperimentPresenterProxy dealsProxy = new ExperimentPresenterProxy(new DealsCarouselCallbacks(carouselFactory));
                dealsProxy.mListener = new WeblabSeenListener(carouselFactory, dealsProxy);
                if (dealsProxy.mPresenter.isSeen()) {
                    dealsProxy.mListener.onSeen();
                }
                presenters.add(mSpotlight.decorateAndTrack(dealsProxy));
            }
        }
        // The || inside the second group binds looser than &&, so the card shows when (not
        // bedazzled or no tutorial) and (all four prefs off, or registered with no tutorial).
        // Example: registered with sponsored products on gives no tutorial, so the card is added.
        // Unregistered with all prefs off shows it only when not bedazzled. The prefs are read
        // again here, not reused from above.
        if ((!Experiments.isTreatment("AmazonTabBedazzled", "On") || !shouldShowTutorial()) && (!CarouselPreferenceHandler.checkAndReportPref("sponsoredProductsPref", carouselPreferenceHandler.mSponsoredProductsMetric) && !CarouselPreferenceHandler.checkAndReportPref("buyItAgainPref", carouselPreferenceHandler.mBuyItAgainMetric) && !CarouselPreferenceHandler.checkAndReportPref("recentlyViewedProductsPref", carouselPreferenceHandler.mViewedHistoryMetric) && !CarouselPreferenceHandler.checkAndReportPref("videoRecommendationsPref", carouselPreferenceHandler.mVideoRecommendationsMetric) || isRegistered() && !shouldShowTutorial())) {
            mAmazonTabPrefixReporter.emitMetric(1, "EmptyShown");
            StartPageMetricReporter emptyReporter = new StartPageMetricReporter("ShowMeMoreAmazon");
            InfoCardPresenter$ViewModel emptyModel = new InfoCardPresenter$ViewModel(emptyReporter);
            emptyModel.mTitle = R.string.amazon_tab_empty_card_title_text;
            emptyModel.mText = R.string.amazon_tab_empty_card_body_text;
            emptyModel.mButtonText = R.string.amazon_tab_empty_card_button_text;
            // The fallback card's button opens the preferred marketplace's home page with a
            // shop-amazon ref tag.
            emptyModel.mAction = (Runnable) () -> {
                mAmazonTabPrefixReporter.emitMetric(1, "AmazonButtonClicked");
                SlateNativeStartPage slateNativeStartPage = mStartPage;
                slateNativeStartPage.loadUrl(MarketplaceMap.getMarketplaceInfoById(mAccountHolder.mPreferredMarketplace).mUri.toString() + "?ref=silk_shopamazon");
            };
            presenters.add(mSpotlight.decorateAndTrack(new InfoCardPresenter(emptyModel)));
        }
        return presenters;
    }

    @Override
    public final ViewHolderFactory createViewHolderFactory() {
        ViewHolderFactory viewHolderFactory = new ViewHolderFactory();
        SparseArray viewTypeDescriptors = viewHolderFactory.mViewTypeDescriptors;
        viewTypeDescriptors.put(BannerPresenter.DEFAULT_BANNER_VIEW_TYPE, new BannerPresenter$2());
        viewTypeDescriptors.put(IntroPresenter.VIEW_TYPE_ID, new IntroPresenter$1());
        viewTypeDescriptors.put(BEDAZZLED_DEALS_CALL_TO_ACTION_LAYOUT, new CarouselCallToActionPresenter$1());
        viewTypeDescriptors.put(InfoCardPresenter.VIEW_TYPE_ID, new InfoCardPresenter$1());
        viewTypeDescriptors.put(SearchBarViewHolder.VIEW_TYPE, new SearchBarViewHolder$1());
        // Search results and the no-result state share one descriptor class, told apart by the 0
        // and 1 argument.
        viewTypeDescriptors.put(SearchPresenter.RESULT_VIEW_TYPE, new SearchPresenter$ViewTypeDescriptor(0));
        viewTypeDescriptors.put(SearchPresenter.NO_RESULT_VIEW_TYPE, new SearchPresenter$ViewTypeDescriptor(1));
        // Both carousel layouts use their layout resource id as the view type, the same way the
        // deals call-to-action does.
        int defaultLayout = CarouselFactory.DEFAULT_LAYOUT;
        viewTypeDescriptors.put(defaultLayout, new CarouselPresenter$ViewTypeDescriptor(defaultLayout));
        int dealsLayout = CarouselFactory.BEDAZZLED_DEALS_LAYOUT;
        viewTypeDescriptors.put(dealsLayout, new CarouselPresenter$ViewTypeDescriptor(dealsLayout));
        viewTypeDescriptors.put(SearchRedirectViewHolder.VIEW_TYPE, new SearchRedirectViewHolder$1());
        viewTypeDescriptors.put(SearchFilterViewHolder.VIEW_TYPE, new SearchFilterViewHolder$1());
        return viewHolderFactory;
    }

    @Override
    public final String getPresenterRecyclerName() {
        return "AmazonTabPresenterRecycler";
    }

    /**
     * Registration means only that the account manager returns a non-null Amazon account; no other
     * check is made.
     */
    public final boolean isRegistered() {
        return mAccountHolder.mAccountManager.getAmazonAccount() != null;
    }

    /**
     * Returns false only for a registered user with at least one of sponsored products, buy it
     * again, recently viewed or video recommendations turned on. The two inspired-by prefs are not
     * considered. Example: registered with only inspired-by-views on still returns true.
     */
    public final boolean shouldShowTutorial() {
        if (isRegistered()) {
            CarouselPreferenceHandler carouselPreferenceHandler = mCarouselPreferences;
            if (CarouselPreferenceHandler.checkAndReportPref("sponsoredProductsPref", carouselPreferenceHandler.mSponsoredProductsMetric) || CarouselPreferenceHandler.checkAndReportPref("buyItAgainPref", carouselPreferenceHandler.mBuyItAgainMetric) || CarouselPreferenceHandler.checkAndReportPref("recentlyViewedProductsPref", carouselPreferenceHandler.mViewedHistoryMetric) || CarouselPreferenceHandler.checkAndReportPref("videoRecommendationsPref", carouselPreferenceHandler.mVideoRecommendationsMetric)) {
                return false;
            }
        }
        return true;
    }
}
