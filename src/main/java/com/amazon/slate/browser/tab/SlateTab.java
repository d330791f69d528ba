/*
 * Extends the base tab with start-page handling, search monetization and input handling for the
 * browser's own activity. Loads pass through loadUrl. It parks calls that arrive before
 * initialization in mDeferredLoadUrlParams for initialize to replay, rewrites start-page and
 * new-tab URLs to the chrome-native scheme, and may rewrite Yahoo! JAPAN search queries.
 * createNativePageForUrl then turns chrome-native start-page URLs into native pages. getFormCode
 * and getPTagCode derive Bing tracking codes from the incognito state and from whether the current
 * URL is a start page. initWebContents attaches an input connection factory and hands the tab's
 * web contents to a parent monitoring bridge shared through a process-wide service.
 */
package com.amazon.slate.browser.tab;

import J.N;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.browser.BingFormCodes$TabletProvider;
import com.amazon.slate.browser.BingFormCodes$FormCodeResolver;
import com.amazon.slate.browser.BingPtagCodes;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.browser.startpage.PerformanceTracker;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageTab;
import com.amazon.slate.browser.startpage.StartPageTab$Type;
import com.amazon.slate.browser.startpage.StartPageView;
import com.amazon.slate.browser.startpage.TablessStartPage;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.parentmonitoring.ParentMonitoringBridge;
import com.amazon.slate.parentmonitoring.ParentMonitoringService;
import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;
import com.amazon.slate.parentmonitoring.ParentMonitoringTabObserver;
import com.amazon.slate.search.YahooJpMonetizabilityChecker;
import com.amazon.slate.search.YahooJpMonetizabilityChecker$MarketplaceResultReceiver;
import com.amazon.slate.search.YahooJpMonetizableUrlCreator;

import gen.base_module.R;

import java.util.Locale;
import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.native_page.NativePageFactory;
import org.chromium.chrome.browser.native_page.NativePageFactory$TabShim;
import org.chromium.chrome.browser.pdf.PdfInfo;
import org.chromium.chrome.browser.pdf.PdfUtils;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.Tab$LoadUrlResult;
import org.chromium.chrome.browser.tab.TabDelegateFactory;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.chrome.browser.tab.TabUtils;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.ui.native_page.NativePage;
import org.chromium.components.search_engines.TemplateUrl;
import org.chromium.components.search_engines.TemplateUrlService;
import org.chromium.content.browser.input.ImeAdapterImpl;
import org.chromium.content.browser.input.SlateThreadedInputConnectionFactory;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.WebContents;

public final class SlateTab extends BaseTab {
    /**
     * Holds the latest loadUrl request made before the tab could load; null until the first such
     * request, and emptied once initialize replays it. Each early call overwrites the previous
     * one, so only the last deferred load is replayed. Volatile, so a write from one thread is
     * visible to the thread running initialize.
     */
    public volatile Optional<LoadUrlParams> mDeferredLoadUrlParams;
    /**
     * Created on the first getFormCode call and reused after that; the provider is bound to this
     * tab, so its code choices follow this tab's current state.
     */
    public Optional<BingFormCodes$TabletProvider> mFormCodeProvider;

    public SlateTab(int id, Profile profile, Integer parentId) {
        super(id, profile, parentId);
    }

    @Override
    public String appendAdditionalParamsIfNeeded(String url) {
        // Returns the URL as rebuilt by BingUrl after it adds its suffix when it decides one is
        // needed.
        return BingUrl.from(url).setSuffixIfNeeded().getUrlString();
    }

    @Override
    public boolean isMonetizableBingSearch(int pageTransition, String url) {
        // Both conditions must hold: the URL is a Bing results page and the navigation came from
        // the omnibox, so a results page reached by a link does not count.
        return BingUrl.from(url).isASearchResultsPage()
                && BaseTabUtils.isOmniboxTransition(pageTransition);
    }

    @Override
    public String getFormCode(int formCodeType) {
        // A null field and an empty Optional are both treated as not yet created.
        if (mFormCodeProvider == null || !mFormCodeProvider.isPresent()) {
            mFormCodeProvider =
                    Optional.of(new BingFormCodes$TabletProvider(this, BingFormCodes.getResolver()));
        }
        BingFormCodes$TabletProvider provider = mFormCodeProvider.get();
        BingFormCodes$FormCodeResolver resolver = provider.mResolver;
        Tab providerTab = provider.mTab;
        String formCode;
        // The resolver key comes from two facts about the provider's tab, which is this tab:
        // incognito or not, and start page or not. For example, a regular tab showing the start
        // page uses key 1, and an incognito tab on any other page uses key 3.
        if (providerTab.isIncognito()) {
            if (SlateUrlConstants.isStartPageUrl(providerTab.getUrl().getSpec())) {
                formCode = resolver.getCodeFor(4);
            } else {
                formCode = resolver.getCodeFor(3);
            }
        } else if (SlateUrlConstants.isStartPageUrl(providerTab.getUrl().getSpec())) {
            formCode = resolver.getCodeFor(1);
        } else {
            formCode = resolver.getCodeFor(0);
        }
        // Records one count per call under a histogram named after the code with its first AMZN
        // removed; for example, a code AMZNAB is counted as BingFormCode_AB. The returned string
        // is ready to splice into a query and ends in an ampersand.
        RecordHistogram.recordCount100Histogram(1,
                "BingFormCode_" + (formCode != null ? formCode.replaceFirst("AMZN", "") : formCode));
        return "form=" + formCode + "&";
    }

    @Override
    public String getPTagCode() {
        boolean isSlate = false;
        // The activity is looked up from the tab first; only when that gives null is the optional
        // activity checked, and an absent one counts as not Slate.
        Activity activity = TabUtils.getActivity(this);
        if (activity != null) {
            isSlate = activity instanceof SlateActivity;
        } else {
            isSlate = (Boolean) getOptionalActivity()
                    .map(chromeActivity -> ((ChromeActivity) chromeActivity) instanceof SlateActivity)
                    .orElse(Boolean.FALSE);
        }
        // A null return, here or when the generator yields nothing, means no P tag is added, so
        // callers must handle null.
        if (!isSlate || !BingPtagCodes.isInitialized()) {
            // Restrict P tag code addition if Activity is not SlateActivity.
            return null;
        }
        BingPtagCodes ptagCodes = BingPtagCodes.getInstance();
        String url = getUrl().getSpec();
        Optional pTagCode;
        // Incognito is checked before the start page, so an incognito start page uses code type 4,
        // not 2.
        if (isIncognito()) {
            pTagCode = ptagCodes.generateCode(4);
        } else if (SlateUrlConstants.isStartPageUrl(url)) {
            pTagCode = ptagCodes.generateCode(2);
        } else {
            pTagCode = ptagCodes.generateCode(1);
        }
        if (pTagCode.isPresent()) return (String) pTagCode.get();
        return null;
    }

    @Override
    public NativePage createNativePageForUrl(
            String url, NativePage candidatePage, TabImpl tab, PdfInfo pdfInfo) {
        // Everything runs inside the optional activity; with no activity the method returns null,
        // meaning no native page.
        return (NativePage) getOptionalActivity()
                .map(
                        activityObject -> {
                            ChromeActivity activity = (ChromeActivity) activityObject;
                            Activity tabActivity = TabUtils.getActivity(this);
                            // Stays null when the tab's activity is not a ChromeActivity; the
                            // shims built below then receive a null selector.
                            TabModelSelectorBase tabModelSelector = null;
                            if (tabActivity instanceof ChromeActivity) {
                                tabModelSelector =
                                        ((ChromeActivity) tabActivity).getTabModelSelector();
                            }
                            BrowserControlsManager browserControlsManager =
                                    activity.getBrowserControlsManager();
                            boolean isIncognito = mProfile.isOffTheRecord();

                            String pageUrl = url;
                            Uri uri = Uri.parse(pageUrl);
                            // Return a native page only for the native chrome scheme.
                            if (!"chrome-native".equals(uri.getScheme()))
                                return null;

                            String host = uri.getHost();

                            NativePage nativePage = candidatePage;
                            if (nativePage == null || !nativePage.getHost().equals(host)) {
                                if (!"start-page".equals(host)) {
                                    return null;
                                }
                                // Incognito tabs get a tabless start page wired up by hand below,
                                // with performance metrics under the PrivateStartPagePerformance
                                // prefix; regular tabs get a SlateNativeStartPage.
                                if (isIncognito) {
                                    TablessStartPage startPage =
                                            new TablessStartPage(
                                                    new NativePageFactory$TabShim(
                                                            this,
                                                            browserControlsManager,
                                                            tabModelSelector));
                                    PerformanceTracker performanceTracker =
                                            new PerformanceTracker(
                                                    MetricReporter.withPrefixes(
                                                            "PrivateStartPagePerformance"));
                                    startPage.mPerformanceTracker = performanceTracker;
                                    startPage.mActivity = activity;
                                    startPage.mBrowserTab = this;
                                    StartPageView startPageView =
                                            (StartPageView) LayoutInflater.from(activity)
                                                    .inflate(R.layout.start_page, null);
                                    // The view and the page point at each other before
                                    // initWithView, which is expected to store this same view as
                                    // the page's view; the check below only logs when it does not.
                                    startPageView.mPage = startPage;
                                    startPage.mContainer = startPageView;
                                    startPageView.setBackgroundColor(
                                            activity.getColor(R.color.startpage_pageview));
                                    startPage.initWithView(startPageView);
                                    if (!startPageView.equals(startPage.mView)) {
                                        DCheck.logException(
                                                "Start Page was not created properly. It is assumedinitWithView will be called to set the Start Page view to the container view.");
                                    }
                                    // The start page tab must exist before its presenter view can
                                    // be added to the container.
                                    startPage.mTab = startPage.buildTabFor(pageUrl);
                                    startPageView.addView(startPage.mTab.mPresenter.getView());
                                    // onNativeInitialized is posted to the current thread's
                                    // looper, so it runs only after this method has returned the
                                    // page.
                                    new Handler().post(() -> startPage.onNativeInitialized());
                                    StartPageTab$Type createdType = startPage.mTab.mType;
                                    PerformanceTracker.TimeLine mainTimeLine =
                                            performanceTracker.mMainTimeLine;
                                    // The creation and ready events are signalled back to back,
                                    // each also under a name suffixed with the start page tab's
                                    // type.
                                    mainTimeLine.signalEvent("createTime");
                                    mainTimeLine.signalEvent(
                                            "createTime.".concat(String.valueOf(createdType)));
                                    StartPageTab$Type readyType = startPage.mTab.mType;
                                    mainTimeLine.signalEvent("readyTime");
                                    mainTimeLine.signalEvent(
                                            "readyTime.".concat(String.valueOf(readyType)));
                                    nativePage = startPage;
                                } else {
                                    nativePage =
                                            new SlateNativeStartPage(
                                                    activity,
                                                    new NativePageFactory$TabShim(
                                                            this,
                                                            browserControlsManager,
                                                            tabModelSelector),
                                                    this,
                                                    pageUrl);
                                }
                                if (SlateUrlConstants.isStartPageUrl(pageUrl)) {
                                    // Remove any query parameters.
                                    pageUrl = pageUrl.split("\\?", 2)[0];
                                }
                            }
                            // Update the url for every pageload.
                            nativePage.updateForUrl(pageUrl);
                            return nativePage;
                        })
                .orElse(null);
    }

    @Override
    public void reload() {
        super.reload();
        // After the base reload, a native page is shown again for the current URL with the flag
        // set to true, carrying over any PDF info the current native page holds.
        if (isNativePage()) {
            // Pass the PDF info of the current native page, if any.
            maybeShowNativePage(getUrl().getSpec(), true, PdfUtils.getPdfInfo(mNativePage));
        }
    }

    @Override
    public void initialize(
            Tab parent,
            Integer parentId,
            LoadUrlParams loadUrlParams,
            String url,
            WebContents webContentsParam,
            TabDelegateFactory delegateFactoryParam,
            boolean initiallyHidden,
            TabState tabState,
            boolean initializeRenderer) {
        super.initialize(
                parent,
                parentId,
                loadUrlParams,
                url,
                webContentsParam,
                delegateFactoryParam,
                initiallyHidden,
                tabState,
                initializeRenderer);
        // The observer is added after the base initialization, so it is already registered when a
        // deferred load is replayed below.
        addObserver(new SlateCustomAndRegularTabObserver());
        // Replay a loadUrl that arrived before initialization was completed.
        if (mDeferredLoadUrlParams != null && mDeferredLoadUrlParams.isPresent()) {
            DCheck.logException("loadUrl called before initialize was completed");
            loadUrl(mDeferredLoadUrlParams.get());
            mDeferredLoadUrlParams = Optional.empty();
        }
    }

    @Override
    public Tab$LoadUrlResult loadUrl(LoadUrlParams loadUrlParams) {
        Unit none = Unit.NONE;
        // A null URL is also stored, even on an initialized tab. The returned result carries code
        // 0 and null, and the params wait for initialize to replay them.
        if (!isInitialized() || loadUrlParams.mUrl == null) {
            mDeferredLoadUrlParams = Optional.of(loadUrlParams);
            return new Tab$LoadUrlResult(0, null);
        }
        // The new tab URL is mapped to the start page first, so the scheme rewrite below also
        // applies to it.
        if ("chrome-native://newtab/".equals(loadUrlParams.mUrl)) {
            loadUrlParams.mUrl = "chrome://start-page/";
        }

        if (SlateUrlConstants.isStartPageUrl(loadUrlParams.mUrl)) {
            // Start page URLs are loaded with the native scheme.
            String startPageUrl = loadUrlParams.mUrl;
            loadUrlParams.mUrl =
                    startPageUrl != null && !startPageUrl.startsWith("chrome-native")
                            ? startPageUrl.replaceFirst(
                                    !startPageUrl.startsWith("silk:") ? "chrome:" : "silk:",
                                    "chrome-native:")
                            : startPageUrl;
        }

        if (BaseTabUtils.isOmniboxTransition(loadUrlParams.mTransitionType)) {

            String host = Uri.parse(getUrl().getSpec()).getHost();
            boolean isStartPage = (host != null) && "start-page".equals(host);

            NativeMetrics nativeMetrics = Metrics.newInstance("SearchActivity");
            double isHomeTabSelectedVal = 0;

            isHomeTabSelectedVal = isStartPage ? 1 : 0;
            nativeMetrics.addCount("isHomeTabSelected", isHomeTabSelectedVal, none);
            nativeMetrics.close();
        }

        // Replace the fr code of Yahoo! JAPAN searches with the monetizable one.
        String searchUrl = loadUrlParams.mUrl;
        // On the first Yahoo! JAPAN search, the checker is created and a marketplace request is
        // made through SlateMapClient with a receiver bound to it. The check below reads
        // mIsMarketplaceJp as it stands right after that request.
        if (searchUrl.startsWith("https://search.yahoo.co.jp/search")) {
            if (YahooJpMonetizabilityChecker.sInstance == null) {
                SlateMapClient mapClient = new SlateMapClient();
                YahooJpMonetizabilityChecker checker = new YahooJpMonetizabilityChecker();
                mapClient.getPreferredMarketplace(
                        new YahooJpMonetizabilityChecker$MarketplaceResultReceiver(checker));
                YahooJpMonetizabilityChecker.sInstance = checker;
            }
            if (YahooJpMonetizabilityChecker.sInstance.mIsMarketplaceJp) {
                TemplateUrl defaultSearchEngine =
                        ((TemplateUrlService) N.MSnR7M2J(ProfileManager.getLastUsedRegularProfile()))
                                .getDefaultSearchEngineTemplateUrl();
                // The default engine's short name is compared without regard to case; with no
                // default engine the URL is not rewritten.
                boolean isYahooJpDefault = defaultSearchEngine != null
                        && defaultSearchEngine.getShortName().toLowerCase(Locale.getDefault())
                                .equalsIgnoreCase("Yahoo! JAPAN");
                if (isYahooJpDefault) {
                    YahooJpMonetizableUrlCreator yahooMonetizableUrlCreator =
                            YahooJpMonetizableUrlCreator.sInstance;
                    if (yahooMonetizableUrlCreator == null) {
                        yahooMonetizableUrlCreator = new YahooJpMonetizableUrlCreator();
                        YahooJpMonetizableUrlCreator.sInstance = yahooMonetizableUrlCreator;
                    }
                    String fixedcodeFr = yahooMonetizableUrlCreator.mFrCode;
                    Uri uri = Uri.parse(searchUrl);
                    // The query is rebuilt in the original name order with the fr value replaced
                    // by the creator's code, and a metric is sent for each fr name. Names come
                    // from getQueryParameterNames, so a repeated name is written once with its
                    // first value; for example, ?p=a&fr=x&p=b becomes ?p=a&fr followed by that
                    // code.
                    Uri.Builder builder = uri.buildUpon().clearQuery();
                    for (String parameterName : uri.getQueryParameterNames()) {
                        if (parameterName.equals("fr")) {
                            builder.appendQueryParameter(parameterName, fixedcodeFr);
                            NativeMetrics nativeMetrics = Metrics.newInstance("YahooJpMonetizableSearch");
                            nativeMetrics.addCount("NavigationCount", 1, none);
                            nativeMetrics.addProperty("FrCode", fixedcodeFr);
                            nativeMetrics.close();
                            continue;
                        }
                        builder.appendQueryParameter(parameterName, uri.getQueryParameter(parameterName));
                    }
                    loadUrlParams.mUrl = builder.build().toString();
                }
            }
        }
        return super.loadUrl(loadUrlParams);
    }

    @Override
    public void initWebContents(WebContents webContents) {
        super.initWebContents(webContents);
        // When an activity is present, the IME adapter of the new web contents gets an input
        // connection factory built from the activity, the incognito flag and the Fire OS version.
        getOptionalActivity()
                .ifPresent(
                        activity -> {
                            boolean isIncognito = mProfile.isOffTheRecord();
                            ImeAdapterImpl imeAdapter = ImeAdapterImpl.fromWebContents(webContents);
                            imeAdapter.mInputConnectionFactory =
                                    new SlateThreadedInputConnectionFactory(
                                            (ChromeActivity) activity,
                                            isIncognito,
                                            FireOsUtilities.getFireOsVersion());
                        });
        ParentMonitoringService parentMonitoringService = ParentMonitoringService$InstanceHolder.INSTANCE;
        WebContents tabWebContents = mWebContents;
        // The service's bridge is created once, by the first tab that reaches this point, and
        // shared by all later tabs; its native handle is stored on it before the service holds it.
        if (parentMonitoringService.mParentMonitoringBridge == null) {
            ParentMonitoringBridge newBridge = new ParentMonitoringBridge();
            newBridge.mNativeParentMonitoringBridge = N.M263WfVg(newBridge);
            parentMonitoringService.mParentMonitoringBridge = newBridge;
        }
        ParentMonitoringBridge bridge = parentMonitoringService.mParentMonitoringBridge;
        // This tab's web contents are passed along with the shared bridge and its native handle,
        // and a parent monitoring observer is then added to the tab.
        N.MNOZS4Se(bridge.mNativeParentMonitoringBridge, bridge, tabWebContents);
        addObserver(new ParentMonitoringTabObserver());
    }
}
