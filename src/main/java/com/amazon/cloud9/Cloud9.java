/*
 * Sets up the browser application process once the base application's own setup has run. It
 * registers activity lifecycle listeners, initializes the page-load counter and the process-wide
 * fluidity metrics reporter, starts the immersion script service, turns on strict-mode logging for
 * debuggable builds, binds handlers for thumbnail requests and starts account registration. It
 * also gives the base class the metrics domain, several string resource ids and a device reporter
 * factory. That factory wraps a device metrics reporter in an offloading layer, then in a
 * filtering layer built with a list of metric keys.
 */
package com.amazon.cloud9;

import android.os.StrictMode;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.PlaceholderThumbnailRequest;
import com.amazon.cloud9.event.WebViewThumbnailRequest;
import com.amazon.cloud9.metrics.AppSystemKillTracker;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.metrics.LifecycleMetricsCollector;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.OtterMetricsReporterFactory;
import com.amazon.cloud9.metrics.PageLoadCounter;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.sso.OtterRegistrationManager;
import com.amazon.cloud9.widget.WebViewThumbnail;
import com.amazon.coral.metrics.reporter.FilteringReporterFactory;
import com.amazon.coral.metrics.reporter.OffloadingReporterFactory;
import com.amazon.coral.metrics.reporter.ReporterFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cloud9 extends BrowserApplication {

    private static final Logger log = LoggerFactory.getLogger(Cloud9.class);

    /**
     * Device type reported by this application.
     */
    private static final String DEVICE_TYPE = "YOUR_DEVICE_TYPE";

    /**
     * Both device-type getters return this one constant.
     */
    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    @Override
    public void onCreate() {
        log.info("onCreate start");
        if (log.isTraceEnabled()) {
            log.trace("onCreate: " + this);
        }

        // The base setup runs first; everything below uses its metrics factory and event manager.
        super.onCreate();

        WebRuntimeUpdateListener.initialize(this);
        // Registered callbacks get lifecycle events only for activities after this point, so this
        // happens early in onCreate.
        registerActivityLifecycleCallbacks(WebRuntimeUpdateListener.getInstance());
        // Initializes lifecycle metric collector for receiving activity lifecycle callbacks
        LifecycleMetricsCollector lifecycleMetricsCollector = new LifecycleMetricsCollector(getMetricsFactory());
        // The collector gets activity lifecycle callbacks and records them through the
        // application's metrics factory.
        registerActivityLifecycleCallbacks(lifecycleMetricsCollector);

        // The screens report their timings to the process-wide fluidity reporter, which today's
        // application creates with its page load counter; so does this one.
        final PageLoadCounter pageLoadCounter = PageLoadCounter.initialize(getApplicationContext(), getEventManager());
        // The cold start time comes from the base class and is handed to the reporter together
        // with the page load counter, the kill tracker and the provider client.
        FluidityMetricsReporter.initialize(getMetricsFactory(),
                getColdStartTimeNanos(),
                pageLoadCounter,
                AppSystemKillTracker.getInstance(getApplicationContext()),
                BrowserProviderClient.getInstance());

        // The service is given the raw resource holding the immersion script.
        ImmersionJavascriptUpdateService.initialize(this, R.raw.immersion);

        // Only in debuggable builds. penaltyLog only writes violations to the log and does not
        // stop the app.
        if (isDebuggable()) {
            // Any violations will show up in the logcat log
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll().penaltyLog().build());
            // Note: detectAll() includes detectLeakedSqlLiteObjects()
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll().penaltyLog().build());
        }

        // Answers the two thumbnail request types. A web view preview is captured and returned as
        // a future, while a placeholder is built at once from the page's URL and title.
        getEventManager().bind(new EventObserver() {
            @Override
            public AsyncFuture<BitmapPromise> handle(WebViewThumbnailRequest event) {
                return WebViewThumbnail.capturePreview(event.getWebView());
            }

            @Override
            public BitmapPromise handle(PlaceholderThumbnailRequest event) {
                return new PlaceholderThumbnail(Cloud9.this, event.getUrl(), event.getTitle());
            }
        });
        
        // Account registration runs first; the device sign-on manager is then initialized before
        // its instance is asked for.
        AccountRegistrationManager.getInstance().onRegister();
        // The device's own account sign-on, which OtterRegistrationReceiver reruns on account changes.
        OtterRegistrationManager.initialize(this);
        OtterRegistrationManager.getInstance().onCreate();

        log.info("onCreate finish");
    }

    public String getSilkDeviceType() {
        return DEVICE_TYPE;
    }

    /**
     * Public constant, also returned by getMetricsDomain.
     */
    public final static String METRICS_DOMAIN = "Cloud9";
    // Metric keys that are passed through to production reporting.
    private final static String[] PRODUCTION_METRICS_WHITELIST = new String[] {
            "Operation",
            "Source",
            "Priority",
            "error",
            "latency",
            MetricsConstants.MarkerKey.PageLoadEnd.toString(),
            MetricsConstants.MarkerKey.PageLoadError.toString(),
            MetricsConstants.MarkerKey.PageRedirect.toString(),
            "ticks",
            "utimep",
            "stimep",
            "cacheSize",
            "dataSize",
            "codeSize",
            "dalvikPss",
            "nativePss",
            "otherPss",
            "isCloudWorking",
            "isCloudEnabled",
            "isSecureCloud",
            "httpRequestSize",
            "httpResponseSize",
            "httpServerCodecTime",
            "RequestProcessingTime",
            "TotalResponseTime",
            MetricsConstants.MarkerKey.ImmersionLoadTime.toString(),
            MetricsConstants.MarkerKey.ImmersionDetectionTime.toString(),
            MetricsConstants.MarkerKey.ImmersionSuccess.toString(),
            MetricsConstants.MarkerKey.ImmersionCompleteTime.toString(),
            "SSL",
            "NoSSL",
            "TimeInForeground",
            "NewTabCount",
            "OpenFullScreen",
            "NavLink",
            "NavTypedUrl",
            "NavBookmark",
            "NavSearch",
            "NavHistory",
            "NavUnknown",
    };

    protected String getMetricsDomain() {
        return METRICS_DOMAIN;
    }

    /**
     * The filtering factory is the outermost layer, so every report passes it before being
     * offloaded to the device reporter. The list given to it is PRODUCTION_METRICS_WHITELIST.
     */
    @Override
    protected ReporterFactory newDeviceReporterFactory() {
        OtterMetricsReporterFactory otterMetrics = new OtterMetricsReporterFactory("AmazonCloud9");
        final OffloadingReporterFactory offloadingReporterFactory =
                new OffloadingReporterFactory(otterMetrics);
        FilteringReporterFactory applicationReporterFactory = new
                FilteringReporterFactory(offloadingReporterFactory, false, PRODUCTION_METRICS_WHITELIST);
        return applicationReporterFactory;
    }

    /**
     * The resource ids in these three getters are what the base class uses for the manual-search
     * suggestion and the JavaScript dialog titles.
     */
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
}
