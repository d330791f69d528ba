/*
 * Creates browser tabs and attaches this app's own tab observers to each one. The constructor
 * forwards to ChromeTabCreator with the shared async tab params manager, and it keeps the activity
 * and the incognito flag for later checks. attachObservers adds a fixed set of observers to every
 * tab. It adds others only when experiment treatments, the incognito flag, the locale or device
 * registration allow, and it creates process-wide singletons such as the device metadata fetcher
 * and the voice client on first use. createNewTab wraps base tab creation so that its duration is
 * recorded in a histogram.
 */
package com.amazon.slate.browser.tabmodel;

import J.N;

import android.content.Context;
import android.content.Intent;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.tab_metadata.TabMetadataProvider;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.device.metadata.library.clients.DefaultDeviceMetadataClient;
import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateActivityComponentSupplier;
import com.amazon.slate.browser.omnibox.SearchInOmniboxJITTabObserver;
import com.amazon.slate.browser.tab.PinShortcutTabObserver;
import com.amazon.slate.browser.tab.SiteEngagementTabObserver;
import com.amazon.slate.browser.tab.SlateTab;
import com.amazon.slate.browser.voice.VoiceRecognitionClient;
import com.amazon.slate.browser.voice.VoiceRecognitionServiceTabObserver;
import com.amazon.slate.collections.CollectionsSettingsConfigManager;
import com.amazon.slate.collections.CollectionsTabObserver;
import com.amazon.slate.jni.SlateSiteEngagementHelper;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.BlankPtagReportingExperimentPolicy;
import com.amazon.slate.policy.BlankPtagReportingExperimentPolicy$LazyHolder;
import com.amazon.slate.policy.CustomerProfileMetricsPolicy;
import com.amazon.slate.policy.CustomerProfileMetricsPolicy$LazyHolder;
import com.amazon.slate.policy.SearchInSearchBarJITTreatmentPolicy;
import com.amazon.slate.policy.SearchInSearchBarJITTreatmentPolicy$LazyHolder;
import com.amazon.slate.policy.VoiceSearchPolicy;
import com.amazon.slate.policy.VoiceSearchPolicy$LazyHolder;
import com.amazon.slate.search.DeviceMetadataClientFetcher;
import com.amazon.slate.search.YahooJpDefaultSearchEngineController;
import com.amazon.slate.search.YahooJpDefaultSearchEngineTabObserver;
import com.amazon.slate.search.bing.BingBlankPtagReportingTabObserver;
import com.amazon.slate.search.bing.BingClientHintsTabObserver;
import com.amazon.slate.search.bing.BingUATabObserver;
import com.amazon.slate.settings.SlatePrefServiceBridge;
import com.amazon.slate.sidepanel.MoreLikeThisExperimentPolicy;
import com.amazon.slate.suggested_search.MoreLikeThisTabObserver;
import com.amazon.slate.summarizer.TabUserEntitlementProvider;
import com.amazon.slate.utils.DCheckWrapper;
import com.amazon.slate.utils.LocaleUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.chromium.base.ContextUtils;
import org.chromium.base.StrictModeContext$Impl;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.chrome.browser.app.tabmodel.AsyncTabParamsManagerSingleton;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.ChromeTabCreator;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.WindowAndroid;

public final class SlateChromeTabCreator extends ChromeTabCreator {
    /**
     * Passed to the More Like This, voice client and collections code, and used for the
     * device-registration check.
     */
    public final SlateActivity mActivity;
    /**
     * Set once at construction. When true, the site engagement, entitlement provider and
     * collections observers are skipped for every tab this creator handles.
     */
    public final boolean mIsIncognito;

    public SlateChromeTabCreator(
            SlateActivity activity,
            WindowAndroid nativeWindow,
            SlateActivityComponentSupplier startSurfaceSupplier,
            OneshotSupplier rootUiCoordinatorSupplier,
            boolean incognito,
            TabModelSelectorSupplier tabModelSelectorSupplier,
            ObservableSupplierImpl currentTabSupplier) {
        // The process-wide AsyncTabParamsManagerSingleton is passed here instead of arriving as a
        // parameter, so every instance of this creator shares it.
        super(
                activity,
                nativeWindow,
                startSurfaceSupplier,
                rootUiCoordinatorSupplier,
                incognito,
                AsyncTabParamsManagerSingleton.INSTANCE,
                tabModelSelectorSupplier,
                currentTabSupplier);
        mActivity = activity;
        mIsIncognito = incognito;
    }

    /**
     * Each call builds new observer instances for the given tab. Calling it twice on one tab
     * registers duplicate observers, and in the Neptune case it trips the DCheck further down.
     */
    @Override
    public final void attachObservers(Tab tab) {
        // Touches the controller's static state so it is initialized before use.
        Object allowlist =
                YahooJpDefaultSearchEngineController.YAHOO_JP_DEFAULT_SEARCH_ENGINE_EXPERIMENT_ALLOWLIST;
        KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        Context application = ContextUtils.sApplicationContext;
        // The fetcher is a lazily created static shared across tabs. Only the first call
        // constructs it, and later calls reuse the cached instance.
        if (DeviceMetadataClientFetcher.sInstance == null) {
            // Creating the device metadata client reads from disk.
            try (StrictModeContext$Impl allowDiskReads = StrictModeContext$Impl.allowDiskReads()) {
                // An application context must already be set. Otherwise this throws before any
                // observer is attached to the tab.
                if (application == null) {
                    throw new NullPointerException("context is marked non-null but is null");
                }
                DefaultDeviceMetadataClient deviceMetadataClient =
                        new DefaultDeviceMetadataClient(application.getApplicationContext());
                DeviceMetadataClientFetcher.sInstance =
                        new DeviceMetadataClientFetcher(deviceMetadataClient);
            }
        }
        DeviceMetadataClientFetcher deviceMetadataClientFetcher =
                DeviceMetadataClientFetcher.sInstance;
        SlateMapClient slateMapClient = new SlateMapClient();
        MetricReporter withPrefixes =
                MetricReporter.withPrefixes("YahooJpDefaultSearchEngineExperiment");
        // Each call creates a fresh cached thread pool, which is handed only to this tab's
        // controller.
        ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
        YahooJpDefaultSearchEngineController yahooJpDefaultSearchEngineController =
                new YahooJpDefaultSearchEngineController(
                        keyValueStoreManager,
                        deviceMetadataClientFetcher,
                        slateMapClient,
                        withPrefixes,
                        newCachedThreadPool);
        YahooJpDefaultSearchEngineTabObserver yahooJpDefaultSearchEngineTabObserver =
                new YahooJpDefaultSearchEngineTabObserver();
        // The controller is injected by field assignment rather than through the constructor. It
        // is assigned before the observer is registered so that it is in place before the tab can
        // deliver any event.
        yahooJpDefaultSearchEngineTabObserver.mYahooJpDefaultSearchEngineController = yahooJpDefaultSearchEngineController;
        tab.addObserver(yahooJpDefaultSearchEngineTabObserver);
        // The result is discarded. The call only makes sure the policy instance exists before the
        // static enabled check.
        MoreLikeThisExperimentPolicy.getInstance();
        if (MoreLikeThisExperimentPolicy.isMoreLikeThisExperimentEnabled()) {
            DCheckWrapper dCheckWrapper = new DCheckWrapper();
            tab.addObserver(new MoreLikeThisTabObserver(this.mActivity, dCheckWrapper));
        }
        SearchInSearchBarJITTreatmentPolicy searchInSearchBarJITTreatmentPolicy =
                SearchInSearchBarJITTreatmentPolicy.sInstance;
        // On first use the cached static is filled from the lazy holder, so later tabs read the
        // field directly.
        if (searchInSearchBarJITTreatmentPolicy == null) {
            searchInSearchBarJITTreatmentPolicy = SearchInSearchBarJITTreatmentPolicy$LazyHolder.INSTANCE;
            SearchInSearchBarJITTreatmentPolicy.sInstance = searchInSearchBarJITTreatmentPolicy;
        }
        // Either the ShowJIT arm or the SearchBarJITControl arm of either experiment adds the
        // observer. Control-group tabs therefore also get it and report under the same metric
        // prefix.
        if (Experiments.isTreatment("SearchBarSuperExperiment", "ShowJIT")
                || Experiments.isTreatment("SearchBarAnimationAndJIT", "ShowJIT")
                || Experiments.isTreatment("SearchBarSuperExperiment", "SearchBarJITControl")
                || Experiments.isTreatment("SearchBarAnimationAndJIT", "SearchBarJITControl")) {
            MetricReporter withPrefixes2 = MetricReporter.withPrefixes("SearchInOmniboxJIT");
            tab.addObserver(new SearchInOmniboxJITTabObserver(withPrefixes2));
        }
        VoiceSearchPolicy voiceSearchPolicy = VoiceSearchPolicy$LazyHolder.INSTANCE;
        if (VoiceSearchPolicy.isExperimentEnabled()) {
            // The voice client is created once per process with the activity of whichever creator
            // gets here first. Later creators, even for other activities, reuse that instance.
            if (VoiceRecognitionClient.sInstance == null) {
                VoiceRecognitionClient.sInstance =
                        new VoiceRecognitionClient(this.mActivity);
            }
            VoiceRecognitionClient voiceRecognitionClient = VoiceRecognitionClient.sInstance;
            tab.addObserver(new VoiceRecognitionServiceTabObserver(voiceRecognitionClient, voiceSearchPolicy));
        }
        CustomerProfileMetricsPolicy customerProfileMetricsPolicy =
                CustomerProfileMetricsPolicy.sInstance;
        // This uses the same lazy-singleton caching as the search bar policy above.
        if (customerProfileMetricsPolicy == null) {
            customerProfileMetricsPolicy = CustomerProfileMetricsPolicy$LazyHolder.INSTANCE;
            CustomerProfileMetricsPolicy.sInstance = customerProfileMetricsPolicy;
        }
        if (Experiments.isTreatment("CustomerProfileMetrics", "On")) {
            SlatePrefServiceBridge slatePrefServiceBridge = customerProfileMetricsPolicy.mPreferenceBridge;
            // Site engagement is tracked only when the native call on the policy's preference
            // bridge returns 1 and this creator is not incognito. Both conditions sit inside the
            // CustomerProfileMetrics "On" treatment.
            if (N.M3UMEeHe(slatePrefServiceBridge) == 1 && !this.mIsIncognito) {
                SlateSiteEngagementHelper slateSiteEngagementHelper = new SlateSiteEngagementHelper();
                slateSiteEngagementHelper.mNativeHelper = 0L;
                SiteEngagementTabObserver siteEngagementTabObserver =
                        new SiteEngagementTabObserver(slateSiteEngagementHelper);
                // The observer is stored as tab user data keyed by its class so other code can
                // find it from the tab. It is also registered as an observer so that it receives
                // tab events.
                tab.getUserDataHost().setUserData(SiteEngagementTabObserver.class, siteEngagementTabObserver);
                tab.addObserver(siteEngagementTabObserver);
            }
        }
        // These three observers are added to every tab, whatever the incognito state or experiment
        // treatments.
        tab.addObserver(new BingUATabObserver());
        tab.addObserver(new BingClientHintsTabObserver());
        tab.addObserver(new PinShortcutTabObserver());
        // Calling getClass on the holder instance forces the holder to initialize before the
        // static isEnabled check.
        BlankPtagReportingExperimentPolicy$LazyHolder.INSTANCE.getClass();
        if (BlankPtagReportingExperimentPolicy.isEnabled()) {
            tab.addObserver(new BingBlankPtagReportingTabObserver());
        }
        SlateActivity activity = this.mActivity;
        // The entitlement provider requires the Neptune "On" treatment, an en-US locale and a
        // non-incognito creator.
        if (Experiments.isTreatment("Neptune", "On") && LocaleUtils.isEnUSLocale() && !this.mIsIncognito) {
            // An existing provider means observers were already attached to this tab. The DCheck
            // only logs, and execution continues: a second provider is added as an observer, and
            // it replaces the first in user data while the first stays registered.
            if (tab.getUserDataHost().getUserData(TabUserEntitlementProvider.class) != null) {
                DCheck.logException();
            }
            TabUserEntitlementProvider tabUserEntitlementProvider = new TabUserEntitlementProvider(tab);
            tab.addObserver(tabUserEntitlementProvider);
            tab.getUserDataHost().setUserData(TabUserEntitlementProvider.class, tabUserEntitlementProvider);
        }
        // Collections tracking needs a non-incognito creator and a device that reports as
        // registered.
        if (!this.mIsIncognito && activity.isDeviceRegistered()) {
            // The page record is a snapshot of the tab at attach time: its id, current URL spec,
            // title, last committed navigation time and incognito branding, with the remaining
            // fields left null, 0 or false.
            CollectablePage collectablePage =
                    new CollectablePage(
                            null,
                            Integer.valueOf(tab.getId()),
                            0,
                            tab.getUrl().getSpec(),
                            tab.getTitle(),
                            false,
                            tab.getLastNavigationCommittedTimestampMillis(),
                            tab.isIncognitoBranded(),
                            false,
                            null);
            tab.addObserver(
                    new CollectionsTabObserver(
                            collectablePage,
                            CollectionsManager.getInstance(activity),
                            new TabMetadataProvider(),
                            CollectionsSettingsConfigManager.getInstance()));
        }
    }

    @Override
    public final Tab createNewTab(
            LoadUrlParams loadUrlParams,
            String title,
            int type,
            Tab parent,
            int position,
            Intent intent,
            boolean isBackgroundTab) {
        // Wall-clock start time. The difference taken after the base call is the recorded
        // duration.
        long currentTimeMillis = System.currentTimeMillis();
        SlateTab slateTab =
                (SlateTab)
                        super.createNewTab(loadUrlParams, title, type, parent, position, intent, isBackgroundTab);
        // Only the base creation call is timed, for background and foreground tabs alike. For
        // example, a start at 1000 ms and an end at 1120 ms records 120 ms.
        RecordHistogram.recordTimesHistogram(
                System.currentTimeMillis() - currentTimeMillis, "Tab.NewTabOnload.SilkApp");
        return slateTab;
    }
}
