/*
 * Sets up the browser's shared services in two stages, and skips both stages in sandboxed renderer
 * processes. onBeforeCreate, called from attachBaseContext, reads the package info, creates the
 * event manager and initializes logging, web view settings, search engines and network info.
 * onCreate wires the provider client, foreground status, user agent preferences and the content
 * client, then calls initializeIfNeeded unless a subclass defers it. initializeIfNeeded runs once:
 * it builds the metrics pipeline, the web engine factory and its cache, and the account, sync and
 * prerender services, then completes the initialization future. Getters that call
 * crashIfNotInitialized throw until that has happened.
 */
package com.amazon.cloud9;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityManager;

import com.amazon.android.webkit.AmazonCacheListener;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.cloud9.adm.ADMMessageHandler;
import com.amazon.cloud9.adm.ADMMessageHelper;
import com.amazon.cloud9.adm.ADMWrappers;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.auth.AccountRegistrationHelper;
import com.amazon.cloud9.auth.AuthInitializer;
import com.amazon.cloud9.auth.RegionManagerFactory;
import com.amazon.cloud9.auth.credentials.TokenCaches;
import com.amazon.cloud9.cache.HttpCacheSettings;
import com.amazon.cloud9.closedcaption.ClosedCaptionPlatformClient;
import com.amazon.cloud9.cms.CMSClient;
import com.amazon.cloud9.cms.CMSThumbnail;
import com.amazon.cloud9.cms.CMSUpdateListener;
import com.amazon.cloud9.cms.SimilaritiesCMSUpdateListener;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.concurrency.SerializingExecutor;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.domainlogo.DomainLogoService;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.experiments.BooleanConfigExperimentManager;
import com.amazon.cloud9.experiments.ExperimentManager;
import com.amazon.cloud9.idle.BrowserIdleManager;
import com.amazon.cloud9.metrics.BufferingMetricsFactory;
import com.amazon.cloud9.metrics.C9MetricsFactory;
import com.amazon.cloud9.metrics.ClientMetricEndpointDirector;
import com.amazon.cloud9.metrics.DeviceCommonMetricsFactory;
import com.amazon.cloud9.metrics.GzipMetricsContentEncoder;
import com.amazon.cloud9.metrics.HttpPostReporterFactory;
import com.amazon.cloud9.metrics.HttpsCensoringReporterFactory;
import com.amazon.cloud9.metrics.LoggingReporterFactory;
import com.amazon.cloud9.metrics.MetricsExecutors;
import com.amazon.cloud9.metrics.MetricsExperimentFilteringReporterFactory;
import com.amazon.cloud9.metrics.MetricsListJsonEncoder;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.metrics.MutableQuerylogReporterFactory;
import com.amazon.cloud9.metrics.OperationFilteringReporterFactory;
import com.amazon.cloud9.metrics.OutOfBandRequestPostWriter;
import com.amazon.cloud9.metrics.ToggleCollectingMetricsFactory;
import com.amazon.cloud9.metrics.WanBackgroundDiscardingReporterFactory;
import com.amazon.cloud9.metrics.WanFilteringReporterFactory;
import com.amazon.cloud9.metrics.kpi.KPI;
import com.amazon.cloud9.metrics.kpi.KpiMetricsCollector;
import com.amazon.cloud9.pageprofile.PageProfileManager;
import com.amazon.cloud9.prefetch.SpeculativeResourcePrefetchManager;
import com.amazon.cloud9.prerender.PrerenderConfig;
import com.amazon.cloud9.prerender.acceleratedlink.AcceleratedLinkManager;
import com.amazon.cloud9.prerender.slipstream.SlipstreamManager;
import com.amazon.cloud9.prerender.titlebarsuggestion.TitleBarSuggestionManager;
import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.proxy.NullProxyServiceInterface;
import com.amazon.cloud9.proxy.OnCloudDomainsManager;
import com.amazon.cloud9.proxy.OnOffCloudDomainStatistics;
import com.amazon.cloud9.proxy.OnOffCloudUrlStatistics;
import com.amazon.cloud9.proxy.ProxyService;
import com.amazon.cloud9.proxy.ProxyServiceInterface;
import com.amazon.cloud9.proxy.ProxyServiceInterfaceHolder;
import com.amazon.cloud9.proxy.endpoint.DeviceStateAwareEndpointService;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorCache;
import com.amazon.cloud9.proxy.endpoint.WebRequestDiscoveryClient;
import com.amazon.cloud9.search.SearchEngines;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.sync.ProfileSyncingADMListener;
import com.amazon.cloud9.sync.SyncInitializer;
import com.amazon.cloud9.useragent.UserAgentManager;
import com.amazon.cloud9.useragent.UserAgentPreferences;
import com.amazon.cloud9.webdata.SilkSuggestsService;
import com.amazon.cloud9.webdata.TrendingPagesService;
import com.amazon.coral.metrics.DefaultMetricsFactory;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.coral.metrics.TracingMetricsFactory;
import com.amazon.coral.metrics.reporter.NullReporterFactory;
import com.amazon.coral.metrics.reporter.ReporterFactory;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.kor.demo.lib.DemoManager;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

import org.jboss.netty.logging.InternalLoggerFactory;
import org.jboss.netty.logging.Slf4JLoggerFactory;
import org.jboss.netty.util.ThreadNameDeterminer;
import org.jboss.netty.util.ThreadRenamingRunnable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.Cloud9LoggerFactory;

/**
 * Manage the Browser state.
 */
@NonnullByDefault
public abstract class BrowserApplication extends Application {

    /**
     * Shared by static and instance code, and also handed to the initialization future's
     * constructor.
     */
    private static final Logger log = LoggerFactory.getLogger(BrowserApplication.class);

    /**
     * Compared with the type of each registered authenticator in isSsoAvailable.
     */
    private static final String SSO_ACCOUNT_TYPE = "com.amazon.account";

    /**
     * Both knobs are read once, when the class is loaded. When the tag is empty, getMetricsTag
     * falls back to the version name.
     */
    private static final String CUSTOM_METRICS_TAG = Knobs.get("cloud9_metrics_tag", "");
    /**
     * A comma-separated list of operation names. When it is non-empty, newMetricsFactory adds a
     * reporter that sends only those operations to logcat.
     */
    private static final String METRICS_TO_LOGCAT = Knobs.get("cloud9_metrics_to_logcat", "");

    /**
     * Captured during class initialization, so it is one of the earliest timestamps in the
     * process. It becomes the start time of the COLD_LAUNCH KPI.
     */
    private static final long coldStartTimeNanos = System.nanoTime();
    /**
     * Most of these are filled by initializeIfNeeded. eventManager and closedCaptionPlatformClient
     * are filled in onBeforeCreate. All of them stay null in sandboxed renderer processes, which
     * return before any setup.
     */
    private BrowserIdleManager browserIdleManager;
    private ClosedCaptionPlatformClient closedCaptionPlatformClient;
    private DeviceToken deviceToken;
    private EventManager eventManager;
    private MetricsFactory metricsFactory;
    /**
     * Created lazily by initializeDebugReporterFactory. Its output stream is swapped through
     * getAndSetDebugMetricsOutputStream.
     */
    private MutableQuerylogReporterFactory debugReporterFactory;
    /**
     * Created lazily by initializePostWriter. The backend reporter factory and the real proxy
     * service both use this one instance.
     */
    private OutOfBandRequestPostWriter spdyPostWriter;
    private OnOffCloudUrlStatistics urlStats;
    private OnOffCloudDomainStatistics domainStats;
    private SlipstreamManager slipstreamManager;
    private PrerenderConfig prerenderConfig;
    private DemoManager demoManager;
    private SpeculativeResourcePrefetchManager resourcePrefetchManager;

    /**
     * The holder starts with the null-object delegate, so the post writer and the endpoint
     * director can be given it before any real proxy service exists. Because the field is final,
     * everyone holding it sees the real service once getProxyService swaps it in.
     */
    private final ExposedProxyServiceInterfaceHolder proxyService =
            new ExposedProxyServiceInterfaceHolder(NullProxyServiceInterface.INSTANCE);
    private UserAgentManager userAgentManager;

    /**
     * Set from the package flags in onBeforeCreate. It turns on the tracing metrics layer and the
     * "-debug" suffix of the metrics tag.
     */
    private boolean isDebuggable = false;
    private String versionName;

    /**
     * Set at the very start of initializeIfNeeded. This lets guarded getters used during setup
     * succeed, and makes re-entrant calls return early.
     */
    private boolean isInitialized = false;
    /**
     * Becomes false once the DemoManager class fails to load, so isInDemoMode never tries again.
     */
    private boolean isDemoManagerSupported = true;

    /**
     * Passed through reflection to the runtime's setTargetHeapUtilization in initializeIfNeeded.
     */
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;

    /**
     * These statics are written only by the cache-load callback. Until it fires they read false
     * and 0.
     */
    private static boolean isCacheLoaded = false;
    private static long cacheInitializationTimeNanos = 0;

    /**
     * Succeeded with null at the end of initializeIfNeeded, after the subclass initialize hook has
     * returned.
     */
    private final AsyncFutureTask<Void> initializationCompleteFuture = new AsyncFutureTask<Void>(log);

    /**
     * Name of the count metric that records how many orphaned processes the startup task killed.
     */
    public static final String KILLED_ORPHANS_METRIC = "KilledOrphans";

    /**
     * Identifies a sandboxed renderer process by its command-line prefix. Such processes load this
     * same application class but skip all setup.
     */
    public static boolean isChromiumProcessStatic() {
        return ProcessUtils.getCmdline().startsWith("com.amazon.cloud9:sandboxed_process");
    }

    /* only for testing: eliminate static call */
    @VisibleForTesting
    protected boolean isChromiumProcessUncached() {
        // An instance seam over the static check, so tests can override it.
        return isChromiumProcessStatic();
    }

    /**
     * Computed once during construction, before attachBaseContext runs, so onBeforeCreate and
     * onCreate can read the cached value.
     */
    private final boolean isChromiumProcess = isChromiumProcessUncached();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android creates content providers between attachBaseContext and onCreate. Running this
        // setup here means the singletons already exist when the provider starts.
        onBeforeCreate();
    }

    protected final boolean isChromiumProcess() {
        return isChromiumProcess;
    }

    protected void onBeforeCreate() {
        // Sandboxed renderer processes need none of this setup.
        if (isChromiumProcess()) {
            return;
        }

        // getPackageInfo turns a missing own package into an AssertionError.
        final PackageInfo packageInfo = getPackageInfo();
        versionName = packageInfo.versionName;
        isDebuggable = getDebuggableFlag(packageInfo);
        // Created first because web view settings, closed captions and every later service take
        // the event manager.
        eventManager = EventManager.create();

        // Logging is configured before the first log lines below. Debug behaviour follows the
        // package's debuggable flag.
        Cloud9LoggerFactory.initialize(isDebuggable());
        log.info("Application Version : " + versionName);
        log.info("Platform Version : " + Build.VERSION.INCREMENTAL);

        // Netty keeps the current thread names and sends its internal logging through SLF4J.
        ThreadRenamingRunnable.setThreadNameDeterminer(ThreadNameDeterminer.CURRENT);
        InternalLoggerFactory.setDefaultFactory(new Slf4JLoggerFactory());

        //Initialize the AccountRegistrationManager with the context
        AccountRegistrationManager.initialize(this);

        // Initialize the webview settings so we can safely load up webviews in the case they want to
        // do global changes to the WebSettings class

        WebViewSettings.initialize(this, getEventManager());
        // An overridable factory method called this early, so overrides cannot rely on anything
        // that onCreate sets up.
        closedCaptionPlatformClient = newClosedCaptionPlatformClient(this, getEventManager());

        // Ensure the SearchEngines is always initialized
        SearchEngines.initialize(this, WebViewSettings.getInstance());

        // Initialized here because the metrics reporters and other services call
        // NetworkInfoCache.getInstance later.
        NetworkInfoCache.initialize(this);

        // Tells the provider that the before-create setup has finished. It is the last step, after
        // every singleton above exists.
        BrowserProvider.onApplicationBeforeCreateComplete();
    }

    /**
     * The device type that this application registers with the device registration service: the
     * one that the device's registration data names.
     */
    public String getSilkDeviceType() {
        // Delegates to the registration manager that onBeforeCreate initialized.
        return AccountRegistrationManager.getInstance().getDeviceType();
    }

    /**
     * True when the device has the account service whose accounts and tokens the sign-on reads.
     */
    public boolean isSsoAvailable() {
        // Checks each registered authenticator and returns true on the first type match. It
        // returns false when none match, including when there are no authenticators.
        for (AuthenticatorDescription authenticator : AccountManager.get(this).getAuthenticatorTypes()) {
            if (SSO_ACCOUNT_TYPE.equals(authenticator.type)) {
                return true;
            }
        }
        return false;
    }

    public int getOpenTabsLimit() {
        // A fixed limit of 10 open tabs. Subclasses may override it.
        return 10;
    }

    /**
     * Subclasses should override to let the superclass know that they'll initialize the SDK if
     * {@link #initializeIfNeeded} will be called explicitly by a subclass instead of being called
     * as part of {@link #onCreate}.
     * @return true if the superclass should not initialize the SDK automatically.
     */
    protected boolean isLazilyInitializing() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Sandboxed renderer processes skip all further setup.
        if (isChromiumProcess()) {
            return;
        }

        // Initialized first because both the update listener and the content client take its
        // instance.
        BrowserProviderClient.initialize(this);

        ForegroundStatus.getInstance().onApplicationCreate(this);

        UserAgentPreferences.initialize(getContentResolver());
        // getCMSUpdateListener is a subclass hook; the default returns a
        // SimilaritiesCMSUpdateListener.
        CMSUpdateListener updateListener = getCMSUpdateListener(this, BrowserProviderClient.getInstance());
        CMSClient.initialize(this, BrowserProviderClient.getInstance(), AccountRegistrationManager.getInstance(), WebViewSettings.getInstance(), updateListener, eventManager);

        // A subclass that returns true must call initializeIfNeeded itself. Until then every
        // guarded getter throws IllegalStateException.
        if (!isLazilyInitializing()) {
            this.initializeIfNeeded();
        }
    }

    /**
     * Subclass hook, called near the end of initializeIfNeeded. It runs after all base services
     * exist and before the initialization future succeeds.
     */
    protected void initialize() {
        // Noop by default.
    }

    /**
     * Builds a chain of decorators in which each step wraps the previous factory. The HTTP post
     * factory is the innermost layer and the config-driven factory the outermost.
     */
    protected ReporterFactory newBackendReporterFactory() {
        // Creates the post writer if it does not exist yet, because this method can run before
        // initializeIfNeeded creates it.
        initializePostWriter();
        ReporterFactory backendReporter = new HttpPostReporterFactory(spdyPostWriter);
        if (isMetricsDebuggingEnabled()) {
            // When the cloud9_log_metrics knob is set, a logging layer sits directly on the HTTP
            // post factory.
            backendReporter = new LoggingReporterFactory(backendReporter, "SilkBackend");
        }
        backendReporter = new HttpsCensoringReporterFactory(backendReporter);
        backendReporter = new WanFilteringReporterFactory(backendReporter, NetworkInfoCache.getInstance(), eventManager);
        backendReporter = new WanBackgroundDiscardingReporterFactory(backendReporter, NetworkInfoCache.getInstance(), ForegroundStatus.getInstance());
        backendReporter = new MetricsExperimentFilteringReporterFactory(backendReporter, eventManager);
        backendReporter = new ConfigDrivenReporterFactory(backendReporter, eventManager);
        return backendReporter;
    }

    protected boolean isMetricsDebuggingEnabled() {
        // Read on each call; defaults to false.
        return Knobs.get("cloud9_log_metrics", false);
    }

    protected MetricsFactory newMetricsFactory() {
        // Reads the cache settings itself. initializeIfNeeded instead calls the private overload
        // with settings it has already read.
        final HttpCacheSettings cacheSettings = getHttpCacheSettings();
        return newMetricsFactory(cacheSettings);
    }

    // Takes cacheSettings so that the metrics report the same settings the cache is initialized with,
    // rather than relying on getHttpCacheSettings() returning the same value again.
    private MetricsFactory newMetricsFactory(final HttpCacheSettings cacheSettings) {
        // These helpers only create their object when the field is null. Calling them here and
        // again in initializeIfNeeded still yields one instance of each.
        initializeDebugReporterFactory();
        initializeDeviceToken();
        final ArrayList<ReporterFactory> reporterFactories = new ArrayList<ReporterFactory>();
        // Reporters are added in this order: device, debug, backend, then the optional logcat
        // reporter.
        reporterFactories.add(newDeviceReporterFactory());
        reporterFactories.add(debugReporterFactory);
        reporterFactories.add(newBackendReporterFactory());
        if (!METRICS_TO_LOGCAT.isEmpty()) {
            String[] allowedOperations = METRICS_TO_LOGCAT.split(",");
            // Guards the empty result of split: String.split drops trailing empty strings, so a
            // knob of "," gives a zero-length array and adds nothing. A knob of "A,B" gives two
            // allowed operations.
            if (allowedOperations.length > 0) {
                // This sends the selected operations to logcat.

                final ReporterFactory nullReporter = new NullReporterFactory();
                // The logging layer wraps a null reporter, so the selected operations are logged
                // and sent nowhere else.
                final ReporterFactory logcatReporter = new LoggingReporterFactory(nullReporter, "MetricsDump");
                final ReporterFactory operationFilteringReporter = new OperationFilteringReporterFactory(logcatReporter, allowedOperations);
                reporterFactories.add(operationFilteringReporter);
            }
        }

        // Every reporter factory collected above is passed as one array.
        MetricsFactory silkMetricsFactory = new DefaultMetricsFactory(reporterFactories.toArray(new ReporterFactory[] {}));
        // Layers are added in this order: device-common properties, tracing only on debuggable
        // builds, buffering on the yielding metrics executor, then the event-driven toggle as the
        // outermost wrapper.
        silkMetricsFactory = new DeviceCommonMetricsFactory(NetworkInfoCache.getInstance(), deviceToken, cacheSettings, silkMetricsFactory);
        if (isDebuggable) {
            silkMetricsFactory = new TracingMetricsFactory(silkMetricsFactory);
        }
        silkMetricsFactory = new BufferingMetricsFactory(silkMetricsFactory, MetricsExecutors.YIELDING_METRICS_EXECUTOR);
        silkMetricsFactory = new ToggleCollectingMetricsFactory(silkMetricsFactory, eventManager);

        return silkMetricsFactory;
    }

    /**
     * Builds the option strings passed to the web engine factory's initialize. With a cache size
     * of 100, the list holds "--http-cache-size=100". A null cacheSettings adds no cache options.
     */
    protected List<String> getWebKitFactoryOptions(SharedPreferences preferences, HttpCacheSettings cacheSettings) {
        List<String> webKitOptions = new ArrayList<String>();
        if (cacheSettings != null) {
            webKitOptions.add("--http-cache-backend=" + cacheSettings.cacheBackend);
            webKitOptions.add("--http-cache-size=" + cacheSettings.cacheSize);
        }
        // resourcePrefetchManager stays null until initializeIfNeeded creates it, and that happens
        // before factory.initialize calls this method.
        if (resourcePrefetchManager != null && resourcePrefetchManager.isPrefetchEnabled()) {
            webKitOptions.add("--speculative-resource-prefetching=enabled");
            webKitOptions.add("--speculative-prefetch-whitelist=" + resourcePrefetchManager.getWhitelistDomains());
        }

        // Default is false. The preference is set by the JavaScriptCachePreParse experiment,
        // and a knob can override it.
        if (Knobs.get("cloud9_js_cache_preparse", preferences.getBoolean(PREFERENCE_JAVASCRIPT_CACHE_PREPARSE, false))) {
            webKitOptions.add("--enable-preparsed-js-caching");
            log.debug("Enabled caching preparsed JavaScript");
        }

        return webKitOptions;
    }

    /**
     * Starts an asynchronous cache load. The callback records the time elapsed since the call, and
     * marks the cache loaded only when the result is 0.
     */
    private void initializeCache() {
        final long startTimeNanos = System.nanoTime();
        AmazonWebKitFactories.getDefaultFactory().getCacheManager().loadCache(new AmazonCacheListener.LoadCacheListener() {
            @Override
            public void onLoadCacheCompleted(int result) {
                cacheInitializationTimeNanos =  System.nanoTime() - startTimeNanos;
                // A result of 0 means the cache loaded successfully
                if (result == 0) {
                    isCacheLoaded = true;
                }
            }
        });

    }

    /**
     * Idempotent: every call after the first returns at once.
     */
    public void initializeIfNeeded() {

        log.info("initializeIfNeeded, isInitialized=" + isInitialized);
        if(isInitialized) {
            return;
        }

        // Set before any of the work below, so getMetricsFactory calls later in this method pass
        // the guard. A re-entrant call, for example through getUserAgentManager, returns early.
        isInitialized = true;

        // Gives the settings cache its context before any service that is created below.
        SettingsCache.setContext(this);

        browserIdleManager = new BrowserIdleManager();

        // Read once and shared by the metrics factory and the web engine options, so both see the
        // same backend and size.
        final HttpCacheSettings cacheSettings = getHttpCacheSettings();
        log.info("Cache settings backend=" + cacheSettings.cacheBackend + " size=" + cacheSettings.cacheSize);

        // These are idempotent helpers, so calling newMetricsFactory afterwards reuses the same
        // three objects.
        initializePostWriter();
        initializeDeviceToken();
        initializeDebugReporterFactory();
        metricsFactory = newMetricsFactory(cacheSettings);
        // The KPI collector needs the metrics factory before COLD_LAUNCH timing starts from the
        // class-load timestamp.
        KpiMetricsCollector.initialize(metricsFactory);
        KpiMetricsCollector.startTimingKpi(KPI.COLD_LAUNCH, coldStartTimeNanos);
        ConfigUpdateService.initialize(this, metricsFactory, browserIdleManager);

        //Initialize the Experiment Manager with an EventManager
        ExperimentManager.initialize(getEventManager());

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Ties the "JavaScriptCachePreParse" config experiment to the preference that
        // getWebKitFactoryOptions reads.
        EventListenerRegistration.register(getEventManager(), ClientConfigPublisher.Listener.class, new BooleanConfigExperimentManager(pref, "JavaScriptCachePreParse", PREFERENCE_JAVASCRIPT_CACHE_PREPARSE, false));
        // Created before factory.initialize, so getWebKitFactoryOptions can add the prefetch
        // options.
        resourcePrefetchManager = new SpeculativeResourcePrefetchManager(getEventManager(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        TitleBarSuggestionManager.initialize(eventManager, NetworkInfoCache.getInstance(), WebViewSettings.getInstance());
        AcceleratedLinkManager.initialize(eventManager, this);
        // The heap target is set by reflection. If the class or either method is missing, or
        // getRuntime returns null, the step is skipped. getRuntime is invoked with a null receiver
        // as a static method.
        final Class<?> vmClass = Reflect.getOptionalClass("dalvik.system.VMRuntime");
        if (vmClass != null) {
            final Method getRuntimeMethod = Reflect.getOptionalMethod(vmClass, "getRuntime");
            final Method setTargetMethod =
                    Reflect.getOptionalMethod(vmClass, "setTargetHeapUtilization", float.class);
            if ((getRuntimeMethod != null) && (setTargetMethod != null)) {
                final Object vmRuntimeObj = Reflect.invokeMethod(getRuntimeMethod, null);
                if (vmRuntimeObj != null) {
                    Reflect.invokeMethod(setTargetMethod, vmRuntimeObj, TARGET_HEAP_UTILIZATION);
                }
            }
        }

        // Initialized before getProxyService can call SpdyBlacklistManager.getInstance.
        SpdyBlacklistManager.initialize(eventManager);

        // Initialize the Amazon webkit factory
        final AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();

        // Set the global kerberos SPNEGO whitelist.
        if (factory.getWebKitCapabilities().isKerberosSupported()) {
            factory.setKerberosWhitelist(WebViewSettings.getInstance().getAuthIntegratedWhitelist());
        }

        // Initialize the factory after setting the global kerberos SPNEGO whitelist.
        factory.initialize(this, getWebKitFactoryOptions(pref, cacheSettings));
        // The cache load starts only after the factory has been initialized.
        initializeCache();

        // Setup the metrics
        factory.getMetricsManager().registerMetricsFactory(new C9MetricsFactory(metricsFactory));

        // Initialize remote debugging
        RemoteDebuggingSettings.initialize(this, factory, eventManager);

        // Observe the cookie preference and enable/disable cookies based on the value
        new CookiePreferencesObserver().observe(WebViewSettings.getInstance());

        // Observe the Geolocation preference and enable/disable geolocation in the webview.
        GeoLocationPreferencesObserver.observe(WebViewSettings.getInstance());

        //Initialize the TrendingPages Service singleton
        TrendingPagesService.initialize(this, metricsFactory);
        // The older home page's suggested sites shelf shows what this service stores.
        SilkSuggestsService.initialize(this);

        //Initialize the DomainLogo Service
        DomainLogoService.initialize(this);

        //Initialize the OnCloudDomainsManager singleton
        OnCloudDomainsManager.initialize(this, metricsFactory, AccountRegistrationManager.getInstance(), getEventManager(), getBrowserIdleManager());

        // Deliver WebView settings metrics to the metrics factory
        WebViewSettings.getInstance().setMetricsFactory(metricsFactory);

        // Initialize MAP with the application context.
        final MAPInit mapInit = MAPInit.getInstance(this);
        // MAP is initialized before its account and token objects are handed to the registration
        // manager below.
        mapInit.initialize();
        MAPInit.setIsRunningInFunctionalTest(false);

        // Gives the registration manager the account, token and data-store objects along with the
        // web engine factory.
        AccountRegistrationManager.getInstance().onCreate(
                new MAPAccountManager(this),
                new TokenManagement(this),
                DeviceDataStore.getInstance(this),
                CustomerAttributeStore.getInstance(this),
                AmazonWebKitFactories.getDefaultFactory());

        // The account's token refresh (once the client config enables it), preference sync (once
        // the region and the sync setting allow) and push messages.
        TokenCaches.initialize(metricsFactory);
        // The order matters: TokenCaches and Managers must be initialized before
        // RegionManagerFactory reads the LWA token cache and the preferences manager, and
        // AccountRegistrationHelper must be initialized before getInstance is used.
        AuthInitializer.initializeIfEnabled(eventManager, this, metricsFactory);
        Managers.initialize(this);
        AccountRegistrationHelper.initialize(this);
        AccountRegistrationHelper.getInstance().onCreate(new MAPAccountManager(this), new TokenManagement(this),
                DeviceDataStore.getInstance(this), CustomerAttributeStore.getInstance(this));
        SyncInitializer.initializeWhenReady(this, eventManager, RegionManagerFactory.create(this,
                AccountRegistrationHelper.getInstance(), TokenCaches.getLwaTokenCache(), Managers.getPreferencesManager()),
                Managers.getPreferencesManager(), metricsFactory);
        // The listener is added before the message helper registers.
        ADMMessageHandler.addListener(new ProfileSyncingADMListener());
        new ADMMessageHelper(ADMWrappers.create(this)).register();

        // Whether the user agent defaults to desktop comes from the
        // shouldDefaultUserAgentToDesktop hook, which returns true by default.
        userAgentManager = new UserAgentManager(this, getEventManager(), WebViewSettings.getInstance(), UserAgentPreferences.getInstance(), shouldDefaultUserAgentToDesktop());
        // Each statistics object gets its own SerializingExecutor over the shared thread pool
        // instead of sharing one executor.
        urlStats = new OnOffCloudUrlStatistics(getContentResolver(), new SerializingExecutor(AsyncTask.THREAD_POOL_EXECUTOR), eventManager, getMetricsFactory());
        domainStats = new OnOffCloudDomainStatistics(getContentResolver(), new SerializingExecutor(AsyncTask.THREAD_POOL_EXECUTOR), eventManager, getMetricsFactory());
        // Built before the slipstream manager, which takes its prerender pieces.
        // createNewTitleBarSuggestionManager and createNewAcceleratedLinkManager also read this
        // field.
        prerenderConfig = new PrerenderConfig(getMetricsFactory());
        slipstreamManager = new SlipstreamManager(AccountRegistrationManager.getInstance(),
                                                  NetworkInfoCache.getInstance(),
                                                  new WebRequestDiscoveryClient(this, metricsFactory),
                                                  this.getEventManager(),
                                                  EndpointDirectorCache.getInstance(),
                                                  (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE),
                                                  new SerializingExecutor(AsyncTask.THREAD_POOL_EXECUTOR),
                                                  prerenderConfig.getPrerenderMetricsBuilderFactory(),
                                                  prerenderConfig.getPrerenderScheduler(),
                                                  prerenderConfig.getPrerenderClientFactory());

        // Subclass setup runs only after every base service exists. The future below succeeds only
        // after this hook returns.
        initialize();
        initializationCompleteFuture.succeed(null);

        // Kills orphaned processes on the shared thread pool so startup is not delayed. The count
        // and the elapsed time are reported as one unit of work, and the metrics object is closed
        // afterwards.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final long startTime = System.nanoTime();
                final int count = ProcessUtils.killOrphanedProcesses();
                final Metrics metrics = getMetricsFactory().newMetrics();
                metrics.addProperty("Operation", "KillOrphanedProcesses");
                metrics.addProperty("Source", "BrowserApplication");
                metrics.addCount(KILLED_ORPHANS_METRIC, count, Unit.ONE);
                MetricsUtil.endUnitOfWork(metrics, System.nanoTime() - startTime);
                metrics.close();
            }
        });

    }

    /**
     * Lets callers wait for initializeIfNeeded to finish instead of calling guarded getters too
     * early.
     */
    public AsyncFuture<Void> getInitializationCompleteFuture() {
        return initializationCompleteFuture;
    }

    /**
     * A missing "cache_experiment_treatment" value passes null to
     * HttpCacheSettings.getCacheSettings.
     */
    protected HttpCacheSettings getHttpCacheSettings() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String experimentTreatment = sharedPreferences.getString("cache_experiment_treatment", null);
        final HttpCacheSettings cacheSettings = HttpCacheSettings.getCacheSettings(experimentTreatment);
        return cacheSettings;
    }

    private void initializeDebugReporterFactory() {
        // Only the first call creates the factory; later calls keep the existing one.
        if (debugReporterFactory == null) {
            debugReporterFactory = new MutableQuerylogReporterFactory();
        }
    }

    private void initializeDeviceToken() {
        // Only the first call creates the token, in the directory returned by
        // getDeviceTokenDirectory.
        if (null == deviceToken) {
            deviceToken = new DeviceToken(getDeviceTokenDirectory(), eventManager);
        }
    }

    /**
     * Overridable; the default is the application's files directory.
     */
    protected File getDeviceTokenDirectory() {
        return this.getFilesDir();
    }

    private void initializePostWriter() {
        if (spdyPostWriter == null) {
            // Receives the proxy holder, not a real proxy service, so it works before
            // getProxyService replaces the null delegate. The endpoint director shares the same
            // holder. The metrics URL comes from the cloud9_metrics_url knob.
            spdyPostWriter = new OutOfBandRequestPostWriter(
                    proxyService,
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    AmazonWebKitFactories.getDefaultFactory(),
                    new GzipMetricsContentEncoder(new MetricsListJsonEncoder()),
                    Knobs.get("cloud9_metrics_url", "http://internal.example/metrics/silk"),
                    eventManager,
                    WebViewSettings.getInstance(),
                    NetworkInfoCache.getInstance(),
                    ForegroundStatus.getInstance(),
                    AccountRegistrationManager.getInstance(),
                    ClientMetricEndpointDirector.create(proxyService, eventManager));
        }
    }

    private PackageInfo getPackageInfo() {
        try {
            // The app's own package is requested with GET_META_DATA.
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            return packageInfo;
        } catch (final PackageManager.NameNotFoundException e) {
            // The running app's own package should always be found, so a lookup failure becomes an
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    private static boolean getDebuggableFlag(final PackageInfo packageInfo) {
        final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // A null applicationInfo counts as no flags, so the build is treated as not debuggable.
        final int flags = (applicationInfo == null) ? 0 : applicationInfo.flags;
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebuggable() {
        return isDebuggable;
    }

    /**
     * Returns the human readable version of application.
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * The user, the time and the version set of the build, as the build wrote them into the
     * resources.
     */
    public String getBuildUser() {
        return getString(R.string.build_user);
    }

    public String getBuildTime() {
        return getString(R.string.build_time);
    }

    public String getVersionSet() {
        return getString(R.string.version_set);
    }

    public DeviceToken getDeviceToken() {
        // Throws IllegalStateException until initializeIfNeeded has started.
        crashIfNotInitialized();
        return deviceToken;
    }

    /**
     * Static, so it can be read without an application instance.
     */
    public static long getColdStartTimeNanos() {
        return coldStartTimeNanos;
    }

    public static long getCacheInitializationTimeNanos() {
        return cacheInitializationTimeNanos;
    }

    public static boolean isCacheLoaded() {
        return isCacheLoaded;
    }

    public MetricsFactory getMetricsFactory() {
        crashIfNotInitialized();
        return metricsFactory;
    }

    /**
     * Checks only the flag, which is set at the start of initializeIfNeeded, not at its end.
     */
    private void crashIfNotInitialized() {
        if (!isInitialized) {
            throw new IllegalStateException("Application is not initialized");
        }
    }

    /**
     * Called from onCreate. Subclasses may return a different listener.
     */
    protected CMSUpdateListener getCMSUpdateListener(Context context, BrowserProviderClient browserProviderClient) {
        return new SimilaritiesCMSUpdateListener(context, browserProviderClient);
    }

    public OutOfBandRequestPostWriter getPostWriter() {
        crashIfNotInitialized();
        return spdyPostWriter;
    }

    /**
     * Not guarded: it is set in onBeforeCreate, but stays null in sandboxed renderer processes.
     */
    public EventManager getEventManager() {
        return eventManager;
    }

    @CheckForNull
    public OutputStream getAndSetDebugMetricsOutputStream(@CheckForNull final OutputStream outputStream) {
        crashIfNotInitialized();
        // Installs the new stream, which may be null, and returns the one it replaces.
        return debugReporterFactory.getAndSetOutputStream(outputStream);
    }

    public static BrowserApplication fromAndroidContext(final Context androidContext) {
        // Casts the application context, so it throws ClassCastException if the application is not
        // a BrowserApplication.
        return (BrowserApplication) androidContext.getApplicationContext();
    }

    public boolean isAcceleratedLinksEnabled() {
        // Off by default; subclasses may override.
        return false;
    }

    /**
     * Does nothing by default; subclasses may override.
     */
    public void openClosedCaptionPreferenceActivity() {}

    public Bitmap getCmsSmallThumbnailBitmap(Bitmap bitmap, @CheckForNull final String title) {
        // The title may be null.
        final CMSThumbnail cmsThumbnail = new CMSThumbnail(this, bitmap, title);
        return cmsThumbnail.getBitmap();
    }

    public abstract int getStringIdJavascriptDialogTitle();
    public abstract int getStringIdJavascriptDialogTitleDefault();
    public abstract int getStringIdSearchSuggestionManualSearch();

    protected abstract ReporterFactory newDeviceReporterFactory();

    /**
     * Returns a tag which identifies the metrics: the custom metrics tag if one is set, otherwise
     * the version with a "-debug" suffix for debuggable builds.
     * @return a tag which identifies the metrics
     */
    public String getMetricsTag() {
        // For example, with no custom tag, version "1.2" and a debuggable build, the tag is
        // "1.2-debug".
        return (!CUSTOM_METRICS_TAG.isEmpty()) ? CUSTOM_METRICS_TAG : getVersionName() + (isDebuggable() ? "-debug" : "");
    }

    public UserAgentManager getUserAgentManager() {
        // Unlike the other getters, this one starts initialization instead of throwing.
        initializeIfNeeded();
        return userAgentManager;
    }

    /**
     * @return the {@link ProxyServiceInterface} service allowing to inspect requests accelerability
     * and get posted data for a request
     */
    public ProxyServiceInterface getProxyService() {
        // Must run on the main thread. The first call builds the real proxy service and stores it
        // in the holder; later calls return the same holder.
        StricterMode.expectMainThread();
        crashIfNotInitialized();
        if (proxyService.getDelegate() == NullProxyServiceInterface.INSTANCE) {
            final ProxyServiceInterface realProxyService = new ProxyService(
                metricsFactory,
                spdyPostWriter,
                new DeviceStateAwareEndpointService(this, metricsFactory),
                SpdyBlacklistManager.getInstance(),
                eventManager);
            proxyService.setDelegate(realProxyService);
        }
        return proxyService;
    }

    public OnOffCloudUrlStatistics getOnOffCloudUrlStatistics() {
        // Created in initializeIfNeeded; the guard throws until that has started.
        crashIfNotInitialized();
        return urlStats;
    }

    public OnOffCloudDomainStatistics getOnOffCloudDomainStatistics() {
        crashIfNotInitialized();
        return domainStats;
    }

    public SlipstreamManager getSlipstreamManager() {
        // Built near the end of initializeIfNeeded from the prerender config and shared endpoint
        // services.
        crashIfNotInitialized();
        return slipstreamManager;
    }

    public BrowserIdleManager getBrowserIdleManager() {
        crashIfNotInitialized();
        return browserIdleManager;
    }

    /**
     * Return an empty {@link Intent} by default; subclasses may override to support bookmarks.
     */
    public Intent newBookmarksActivityIntent() {
        // The empty intent names no component to start.
        return new Intent();
    }

    public TitleBarSuggestionManager createNewTitleBarSuggestionManager(Tab tab) {
        // Reads prerenderConfig, which initializeIfNeeded sets.
        return new TitleBarSuggestionManager(tab,
                                             prerenderConfig.getPrerenderMetricsBuilderFactory(),
                                             prerenderConfig.getPrerenderScheduler(),
                                             prerenderConfig.getPrerenderClientFactory(),
                                             getEventManager());
    }

    public AcceleratedLinkManager createNewAcceleratedLinkManager(
        Tab tab,
        PageProfileManager pageProfileManager,
        Activity context) {
        // Shares the global WebViewSettings and the application's prerender scheduler and client
        // factory.
        return new AcceleratedLinkManager(
            tab,
            pageProfileManager,
            context,
            WebViewSettings.getInstance(),
            prerenderConfig.getPrerenderScheduler(),
            prerenderConfig.getPrerenderClientFactory());
    }

    public static void resetToDefaultPreferences(Context applicationContext) {
        // Reset shared preferences
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // commit writes synchronously, so the preferences are cleared before the web view settings
        // are synced back into them below.
        preferences.edit().clear().commit();

        // Reset web view settings to default
        WebViewSettings.getInstance().resetToDefaultPreferences();
        // Writes the restored defaults back into the just-cleared preferences, then resets the
        // user agent preferences.
        WebViewSettings.getInstance().syncSharedPreferences(preferences);
        UserAgentPreferences.getInstance().reset();
    }

    public boolean isInDemoMode() {
        // DemoManager is created lazily and at most once. If its class cannot be loaded, the
        // support flag turns off and every later call returns false.
        if (demoManager == null && isDemoManagerSupported) {
            try {
                demoManager = new DemoManager(this);
            } catch (NoClassDefFoundError error) {
                isDemoManagerSupported = false;
                log.info("Demo manager is not available on this platform");
            }
        }
        // Returns false whenever no demo manager could be created.
        return (demoManager != null) && demoManager.isDemo();
    }

    public ClosedCaptionPlatformClient newClosedCaptionPlatformClient(Context context, EventManager eventManager) {
        // Called from onBeforeCreate, so subclass overrides run before onCreate.
        return new ClosedCaptionPlatformClient(context, eventManager);
    }

    public String replaceProductName(final int stringIdDefault, final int stringIdReplacement) {
        /*
         * By default, just get the default string; subclasses may return the replacement.
         */
        return getString(stringIdDefault);
    }

    protected boolean shouldDefaultUserAgentToDesktop() {
        // The default user agent is desktop; subclasses may return false.
        return true;
    }


    /**
     * Re-declares getDelegate and setDelegate as public. They only call the superclass;
     * getProxyService uses them to check for and replace the null delegate.
     */
    private static class ExposedProxyServiceInterfaceHolder extends ProxyServiceInterfaceHolder{
        public ExposedProxyServiceInterfaceHolder(ProxyServiceInterface delegate) {
            super(delegate);
        }

        @Override
        public ProxyServiceInterface getDelegate() {
            return super.getDelegate();
        }

        @Override
        public void setDelegate(ProxyServiceInterface delegate) {
            super.setDelegate(delegate);
        }

    }

    /**
     * The preference key that the experiment registration in initializeIfNeeded is given and that
     * getWebKitFactoryOptions reads.
     */
    private static final String PREFERENCE_JAVASCRIPT_CACHE_PREPARSE = "javascript-cache-preparse";
}
