/*
 * Sets up the tablet browser's application process. At startup it picks the embedded WebKit
 * factory and the strictness policies. In initialize() it wires metrics, SilkScreen, page-load
 * counting and event observers onto the shared metrics factory and event manager. The factory has
 * to be set in onBeforeCreate(), because initialize() and isAcceleratedLinksEnabled() read it back
 * through AmazonWebKitFactories.getDefaultFactory(). Device metrics pass through a chain of
 * reporter factories that ends in a whitelist filter, and the memory callbacks feed
 * AppSystemKillTracker.
 */
package com.amazon.cloud9;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StrictMode;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.android.webkit.embedded.EmbeddedWebKitFactory;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.bookmarks.BookmarksActivity;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserSoftkeys;
import com.amazon.cloud9.browsing.BrowserSystemUIController;
import com.amazon.cloud9.browsing.ShortCircuitingActivityLifecycleInterceptor;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.PlaceholderThumbnailRequest;
import com.amazon.cloud9.event.WebViewThumbnailRequest;
import com.amazon.cloud9.metrics.AppSystemKillTracker;
import com.amazon.cloud9.metrics.DeviceMetricsReporterFactory;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.metrics.LifecycleMetricsCollector;
import com.amazon.cloud9.metrics.LoggingReporterFactory;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.OtterMetricsReporterFactory;
import com.amazon.cloud9.metrics.PageLoadCounter;
import com.amazon.cloud9.metrics.SetFilteringReporterFactory;
import com.amazon.cloud9.metrics.UsageMetricsHelper;
import com.amazon.cloud9.plugins.KnobExperimentConfigPusher;
import com.amazon.cloud9.preference.ClosedCaptionPreferenceActivity;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.savedpages.SavedPagesUi;
import com.amazon.cloud9.silkscreen.SilkScreenContext;
import com.amazon.cloud9.widget.PlaceholderThumbnail;
import com.amazon.cloud9.widget.WebViewThumbnail;
import com.amazon.coral.metrics.reporter.OffloadingReporterFactory;
import com.amazon.coral.metrics.reporter.ReporterFactory;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class TabletBrowserApplication extends BrowserApplication2 {
    /**
     * The placeholder background used when there are no tabs open.
     */
    public final LazyDrawableStore portBackground =
        new LazyDrawableStore(R.drawable.new_tab_background, this);

    /**
     * The placeholder background used when there are no tabs open.
     */
    public final LazyDrawableStore landBackground =
        new LazyDrawableStore(R.drawable.new_tab_background, this);

    /**
     * Used at trace level in initialize() and at info level when the DCP reporter is chosen.
     */
    private static final Logger log = LoggerFactory.getLogger(TabletBrowserApplication.class);

    /**
     * The names handed to SetFilteringReporterFactory.fromWhitelist in newDeviceReporterFactory(),
     * where device metrics not listed here are filtered out. Entries mix literal strings with enum
     * names: MarkerKey entries use toString(), while CountKey and PropertyKey entries use name().
     * A new metric must therefore appear here under the exact string it is reported with, or it
     * will be dropped.
     */
    private static final List<String> PRODUCTION_METRICS_WHITELIST = Arrays.asList(
            "Operation",
            "Source",
            "Priority",
            "error",
            "latency",

            // common event delimeters
            MetricsConstants.MarkerKey.PageLoadEnd.toString(),
            MetricsConstants.MarkerKey.PageLoadError.toString(),
            MetricsConstants.MarkerKey.PageRedirect.toString(),
            "ticks",
            "utimep",
            "stimep",

            // caching metrics
            "cacheSize",
            "dataSize",
            "codeSize",
            "dalvikPss",
            "nativePss",
            "otherPss",

            // app metadata / miscellaneous
            "isCloudWorking",
            "isCloudEnabled",
            "isSecureCloud",
            "isRegistered",
            MetricsConstants.MarkerKey.ImmersionLoadTime.toString(),
            MetricsConstants.MarkerKey.ImmersionDetectionTime.toString(),
            MetricsConstants.MarkerKey.ImmersionSuccess.toString(),
            MetricsConstants.MarkerKey.ImmersionCompleteTime.toString(),
            "WifiSignalStrength",
            "WifiLinkSpeed",

            // launch metrics
            "IsColdLoad",
            "IsCrashRecovery",

            // UX metrics
            "TimeInForeground",
            "DisplaySilkScreenPrompt",
            "NewTabCount",
            "OpenFullScreen",
            "NavLink",
            "NavTypedUrl",
            "NavBookmark",
            "NavSearch",
            "NavHistory",
            "NavUnknown",
            "NavMostVisitedOnly",
            "NavUrlBarSuggestion",
            "NavTrendingPages",
            "NavMostVisited",
            MetricsConstants.CountKey.S3RegionUnknownError.name(),
            MetricsConstants.CountKey.S3RegionSocketTimeoutError.name(),
            MetricsConstants.CountKey.S3RegionIOError.name(),
            MetricsConstants.CountKey.S3RegionSignatureError.name(),
            MetricsConstants.PropertyKey.ExceptionType.name(),

            // Service connection metrics
            "CefConnectFailure",
            "CefConnectLatency",
            "CefConnectSuccessLatency",
            "CefConnectFailureLatency",

            "ServerGoAway",

            // Discovery metrics
            "DiscoveryRemoteTime",
            "DiscoveryFailure",
            "DiscoveryLatency",
            "DiscoverySuccessLatency",
            "DiscoveryFailureLatency",

            // Session Metrics
            "TimeToFirstFrame",
            "SessionLength",
            "ServerConnectionClose",
            "SessionConnectSuccessLatency",
            "SessionConnectFailureLatency",
            "SessionConnectFailure",

            //ui events
            "WatchingTime",
            MetricsConstants.CountKey.HomeWebItemClick.name(),
            "MenuAccess",
            "MenuItemClick",
            "SavedPages",

            // Launcher metrics
            "ColdStartCount",
            "WarmStartCount",
            "ColdStartLatency",
            "WarmStartLatency",

            // Prerender metrics
            "PrerenderStarted",
            "PrerenderPredictionAccurate",
            "PrerenderFinished",
            "PrerenderDisplayed",
            "PrerenderPredictionHit",
            "PrerenderPredictionMiss",
            "PrerenderedLinkProbability",
            "PrerenderedLinkAge",
            "PrerenderTime",
            "PrerenderUsed",
            "MostVisitedOnlySelected",

            // WebView callback timing
            "WebViewClient",
            "onBeforeMainFrameUrlRequestTime",
            "onCompletedUrlRequestTime",
            "onLoadResourceTime",
            "onPageFinishedTime",
            "onPageStartedTime",
            "shouldInterceptRequestTime",
            "OnDeferredCreate Duration",

            // backup and restore
            MetricsConstants.PropertyKey.PreferencesBackupAndRestoreBytes.name(),
            MetricsConstants.PropertyKey.BookmarksBackupAndRestoreCount.name(),
            MetricsConstants.PropertyKey.NewBookmarksBackedup.name(),
            MetricsConstants.PropertyKey.StaleBackedupBookmarks.name(),
            MetricsConstants.PropertyKey.BookmarksBackupAndRestoreBytes.name(),
            MetricsConstants.PropertyKey.Time.name(),
            MetricsConstants.PropertyKey.StartTime.name(),
            MetricsConstants.PropertyKey.EndTime.name()
            );

    @Override
    public void onBeforeCreate() {
        // Base setup always runs first. The Chromium process stops there and gets no factory, no
        // tracing and no initializing lifecycle callbacks.
        super.onBeforeCreate();
        if (!isChromiumProcess()) {
            // Must come before TraceEvents.initialize() below and before initialize() reads the
            // default factory for KnobExperimentConfigPusher and SilkScreenContext.
            AmazonWebKitFactories.setDefaultFactory(EmbeddedWebKitFactory.class.getName());
            TraceEvents.initialize(AmazonWebKitFactories.getDefaultFactory());
            this.registerActivityLifecycleCallbacks(new ApplicationInitializingLifecycleCallbacks());
        }
    }

    @Override
    public void onCreate() {
        // Policies are installed before super.onCreate() so that the base class's startup already
        // runs under them. None are set in the Chromium process.
        if (!isChromiumProcess()) {
            if (isDebuggable()) {
                // Debug builds log every thread violation and crash on network access from the
                // main thread.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyDeathOnNetwork()
                    .build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
                // In debug builds the app's own checker also watches for off-main-thread use and
                // is built with penaltyDeath() as well as penaltyLog().
                StricterMode.setPolicy(new StricterMode.Policy.Builder()
                    .detectNotMainThread()
                    .detectUnexpectedIntent()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
            }
            else {
                // Release builds only detect and log unexpected intents, with no main-thread check
                // and no death penalty.
                StricterMode.setPolicy(new StricterMode.Policy.Builder()
                .detectUnexpectedIntent()
                .penaltyLog()
                .build());

                // LAX switches off all thread-policy detection for release builds.
                StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            }
        }
        super.onCreate();
        // The screens that the activity types name are the tablet's.
        ActivityResolver.setInstance(new TabletActivityResolver());
    }

    @Override
    protected boolean isLazilyInitializing() {
        return BrowserUiFeatures.ENABLE_LAZY_APPLICATION_INITIALIZATION;
    }

    @Override
    protected void initialize() {
        // Guarded so the string concatenation is only built when trace logging is on.
        if (log.isTraceEnabled()) {
            log.trace("onCreate: " + this);
        }
        // The newer screens' application base: it tells them whether the device is a tablet.
        super.initialize();
        // Relies on the default WebKit factory set in onBeforeCreate().
        KnobExperimentConfigPusher.initialize(this, AmazonWebKitFactories.getDefaultFactory(), getMetricsFactory());

        //Initialization of SilkScreen services
        if (BrowserUiFeatures.ENABLE_SILKSCREEN) {
            // Runs only when the SilkScreen feature flag is on; otherwise no SilkScreen context is
            // set up here.
            SilkScreenContext.initialize(
                this,
                AmazonWebKitFactories.getDefaultFactory(),
                getMetricsFactory(),
                ConfigUpdateService.getPublisher(),
                WebViewSettings.getInstance());
        }

        //create page load counter
        PageLoadCounter pageLoadCounter = PageLoadCounter.initialize(getApplicationContext(), getEventManager());

        // initialize the FluidityMetricsReporter
        FluidityMetricsReporter.initialize(getMetricsFactory(),
                getColdStartTimeNanos(),
                pageLoadCounter,
                AppSystemKillTracker.getInstance(getApplicationContext()),
                BrowserProviderClient.getInstance());

        UsageMetricsHelper.initialize(getMetricsFactory(), getResources());

        // A second lifecycle callback, added after the initializing one from onBeforeCreate(),
        // that is handed the shared metrics factory.
        this.registerActivityLifecycleCallbacks(
            new LifecycleMetricsCollector(getMetricsFactory())
        );

        ImmersionJavascriptBookmarklets.initialize(this);
        // BrowserObserver answers the thumbnail requests posted on the event manager.
        getEventManager().register(new BrowserObserver());
        getEventManager().register(SavedPagesUi.SAVED_PAGE_STATUS_OBSERVER);
    }

    @Override
    protected ReporterFactory newDeviceReporterFactory() {
        ReporterFactory reporterFactory;
        // Both conditions must hold for the DCP path. Because && short-circuits,
        // getPlatformVersionCode(), which can throw, is only called on SDKs below JELLY_BEAN_MR1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && getPlatformVersionCode() < 4500000) {
            log.info("Using DCP for metrics because platform is old.");
            reporterFactory = new OtterMetricsReporterFactory("AmazonCloud9");
        } else {
            reporterFactory = new DeviceMetricsReporterFactory("AmazonCloud9", this);
        }

        if (isMetricsDebuggingEnabled()) {
            // The logging wrapper is applied before offloading, so it sits inside the offloading
            // layer.
            reporterFactory = new LoggingReporterFactory(reporterFactory, "DeviceMetrics");
        }

        // Offload reporting from the calling thread.
        reporterFactory = new OffloadingReporterFactory(reporterFactory);

        // Filter out non-whitelisted metrics.
        reporterFactory = SetFilteringReporterFactory.fromWhitelist(reporterFactory, PRODUCTION_METRICS_WHITELIST);
        // The resulting order, outermost first, is: whitelist filter, offloading, optional
        // logging, then the DCP or device reporter factory.
        return reporterFactory;
    }

    private static int getPlatformVersionCode() {
        // Splits into at most three parts, so the third keeps any later underscores. For example,
        // "a_b_123" gives 123, while "a_b_1_2" gives "1_2", which fails parseInt.
        String[] parts = Build.VERSION.INCREMENTAL.split("_", 3);

        if (parts.length != 3) {
            // An INCREMENTAL with fewer than two underscores fails here with an unchecked
            // exception rather than falling back to a default.
            throw new RuntimeException("Malformed platform version " + Build.VERSION.INCREMENTAL);
        }

        try {
            return Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            throw new RuntimeException("Malformed platform version " + Build.VERSION.INCREMENTAL, e);
        }
    }

    @Override
    public int getStringIdSearchSuggestionManualSearch() {
        return R.string.search_suggestion_manual_search;
    }

    @Override
    public int getStringIdJavascriptDialogTitle() {
        return R.string.js_dialog_title;
    }

    @Override
    public int getStringIdJavascriptDialogTitleDefault() {
        return R.string.js_dialog_title_default;
    }

    @Override
    public boolean isAcceleratedLinksEnabled() {
        // Needs both prerender support in the WebKit implementation and the accelerated-links
        // flag; if either is false, accelerated links are disabled.
        return AmazonWebKitFactories.getDefaultFactory().getWebKitCapabilities().isPrerenderSupported()
                && BrowserUiFeatures.ENABLE_ACCELERATED_LINKS;
    }

    public Drawable getEmptyTabBackground(Configuration config) {
        // Only ORIENTATION_PORTRAIT picks the portrait store. Landscape, square and undefined
        // orientations all fall back to the landscape one, and both stores are built from the same
        // resource.
        return config.orientation == Configuration.ORIENTATION_PORTRAIT
                ? portBackground.getDrawable()
                : landBackground.getDrawable();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory is taken as a sign that the system may kill the process.
        AppSystemKillTracker.getInstance(getApplicationContext()).setSystemKillLikely(true);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppSystemKillTracker appSystemKillTracker = AppSystemKillTracker.getInstance(getApplicationContext());
        // UI_HIDDEN only means the UI went to the background, so the flag is cleared, and COMPLETE
        // sets it. Every other level, for example TRIM_MEMORY_RUNNING_LOW, leaves the flag as it
        // was.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            appSystemKillTracker.setSystemKillLikely(false);
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            appSystemKillTracker.setSystemKillLikely(true);
        }
    }

    /**
     * Add application-specific interceptors to an activity.
     *
     */
    public void addBrowserActivityInterceptors(BrowserActivity activity,
            ShortCircuitingActivityLifecycleInterceptor interceptors) {
    }

    @Override
    public Intent newBookmarksActivityIntent() {
        return new Intent(this, BookmarksActivity.class);
    }

    @Override
    public void openClosedCaptionPreferenceActivity() {
        Intent openCCPreferences = new Intent(this, ClosedCaptionPreferenceActivity.class);
        // Android requires this flag when an activity is started from the application context
        // rather than from an Activity.
        openCCPreferences.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key string must match the one the preference activity reads, or the boolean is not
        // seen.
        openCCPreferences.putExtra("LAUNCHED_FROM_VIDEO", true);
        startActivity(openCCPreferences);
    }

    public BrowserSoftkeys newBrowserSoftkeys(BrowserActivity activity, EventManager eventManager) {
        // Builds a fresh softkeys object on each call, bound to the given activity and event
        // manager.
        return new BrowserSoftkeys(activity, eventManager);
    }

    public BrowserSystemUIController newBrowserSystemUIController(BrowserActivity activity) {
        return new BrowserSystemUIController(activity);
    }

    /**
     * Registered with the event manager in initialize() and answers both kinds of thumbnail
     * request.
     */
    private final class BrowserObserver implements PlaceholderThumbnailRequest.Listener,
            WebViewThumbnailRequest.Listener {
        @Override
        public AsyncFuture<BitmapPromise> handle(final WebViewThumbnailRequest event) {
            // Returns a future, so the caller waits on the capture rather than blocking here.
            return WebViewThumbnail.capturePreview(event.getWebView());
        }


        @Override
        public BitmapPromise handle(final PlaceholderThumbnailRequest event) {
            // Placeholders need only the URL and title, so they are built directly without a
            // WebView.
            return new PlaceholderThumbnail(TabletBrowserApplication.this, event.getUrl(), event.getTitle());
        }
    }
}
