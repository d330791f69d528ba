/*
 * Fetches trending pages from a web data service on a timer and stores their sites through a pages
 * updater. initialize registers a client-config listener that swaps in a new config and service
 * client, then calls freshen. freshen compares the persisted expiration time with now: if it is
 * still ahead, it sets an hourly inexact alarm that restarts this service; if not, it starts the
 * service at once. onHandleIntent checks the feature flags, registration, network and foreground
 * state, then run sends a conditional request using the stored etag, updates the pages when they
 * have changed, persists the etag and ttl, sets the new expiration and calls freshen again.
 */
package com.amazon.cloud9.webdata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.AbstractPeriodicService;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.BrowserPlatformFeatures;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.PersistentValue;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.TrendingPagesConfig;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.TrendingPagesContentStore;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.webdata.model.GetTrendingPagesRequest;
import com.amazon.cloud9.webdata.model.GetTrendingPagesResponse;
import com.amazon.cloud9.webdata.model.Site;
import com.amazon.cloud9.webdata.model.TrendingPage;
import com.amazon.cloud9.webdata.model.WebDataRequest;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrendingPagesService extends AbstractPeriodicService {
    private static final Logger log = LoggerFactory.getLogger(TrendingPagesService.class);

    /**
     * Read once at class load; if either this knob or disableUpdates is true, onHandleIntent skips
     * the refresh.
     */
    private static final boolean DISABLE_WEBDATA_UPDATES = Knobs.get("cloud9_disable_webdata_updates", false);
    /**
     * Changed only through setUpdatesEnabled, which stores the inverse of its argument.
     */
    private static boolean disableUpdates = false;
    public static final int DEFAULT_MIN_TRENDING_PAGES = 10;
    public static final int DEFAULT_MAX_TRENDING_PAGES = 20;
    /**
     * Name of the persisted value that holds the next refresh time in epoch milliseconds.
     */
    public static final String EXPIRATION_FILE_NAME = "trending-pages-refresh-expiration";
    private static final String WEB_SERVICE_RETRIEVE_CALL_METRIC = "webServiceRetrieveCall";
    /**
     * Starts as NullWebDataServiceClient in initialize and is replaced when a config with a
     * trending pages section arrives.
     */
    private static WebDataServiceClient client;
    /**
     * Stays null until the first such config arrives, and run skips every refresh while it is
     * null.
     */
    private static TrendingPagesConfig config;
    private static MetricsFactory metricsFactory;
    /**
     * Null until initialize runs with the feature enabled; freshen and reset dereference it
     * without a null check, so they depend on that call.
     */
    private static PersistentValue<Long> expirationTime = null;
    private static PersistentValue<PersistedState> persistedState = null;
    /**
     * One thread runs config swaps, freshen checks and feedback posts, so they take effect in the
     * order they were queued. The superclass also receives this executor.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(
            new LoggingNamedThreadFactory(TrendingPagesService.class.getName(), log)
    );

    /**
     * Initializes the static state of the trending pages service.
     */
    public static void initialize(final Context localContext, MetricsFactory factory) {
        // With the feature off, nothing is assigned, and the static fields keep their defaults.
        if (BrowserPlatformFeatures.ENABLE_TRENDING_PAGES) {
            config = null;
            client = new NullWebDataServiceClient();
            metricsFactory = factory;
            expirationTime = new PersistentValue<Long>(localContext, Long.class, EXPIRATION_FILE_NAME);
            persistedState = new PersistentValue<PersistedState>(localContext, PersistedState.class,"trending-pages-state");
            final EventBus events = BrowserApplication.fromAndroidContext(localContext).getEventManager();
            // The listener is registered from the executor, so any tasks queued before it run
            // first.
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    events.register(ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
                        @Override
                        public void onUpdate(ClientConfig clientConfig) {
                            final TrendingPagesConfig trendingPagesConfig = clientConfig.getTrendingPagesConfig();
                            // A config without a trending section is ignored, which keeps the
                            // previous config and client.
                            if (trendingPagesConfig != null) {
                                // The swap is queued on the executor, so it stays in order with
                                // the tasks that read config and client.
                                EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        config = trendingPagesConfig;
                                        // createUnresolved performs no DNS lookup at this point.
                                        client = new DefaultWebDataServiceClient(InetSocketAddress.createUnresolved(config.getHost(), config.getPort()));
                                        freshen(localContext);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Decides whether a refresh is due. For an expiration of 10:00 and a time of 9:30, it sets an
     * alarm for 10:00 that repeats about hourly; at 10:05 it starts the service right away. The
     * test uses >=, so an expiration equal to now sets an alarm, while run uses >, so run proceeds
     * at that same instant.
     */
    public static void freshen(final Context context) {
        TraceEvents.begin("TrendingPagesService#freshen");
        try {
            // The task runs later on the executor, so it keeps the application context rather than
            // the caller's.
            final Context applicationContext = context.getApplicationContext();
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Long lastExpirationTime = expirationTime.get();
                    if (lastExpirationTime != null && lastExpirationTime >= System.currentTimeMillis()) {
                        scheduleAlarm(applicationContext, lastExpirationTime);
                    } else {
                        applicationContext.startService(new Intent(applicationContext, TrendingPagesService.class));
                    }
                }
            });
        } finally {
            TraceEvents.end();
        }
    }

    /**
     * Posts feedback without waiting for the result and only logs failures. Before a config
     * arrives, it goes through the null client. An exception here, including from a null locale,
     * is caught and logged.
     */
    public static void sendFeedback(final String url, final Locale locale, final TrendingPagesContentStore.UserFeedback feedback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WebDataServiceClient.WebResponse<Void> result = client.postFeedbackForTrendingPage(
                            url,
                            locale.toString(),
                            feedback);
                    if (!result.isSuccessful()) {
                        log.error("Failed to send feedback (" + feedback + ") for trending article");
                    }
                } catch (Exception e) {
                    log.error("An error occured while sending feedback (" + feedback + ") for a trending page", e);
                }
            }
        });
    }

    /**
     * The intent, request code and flags are the same on every call, so getService returns the
     * matching PendingIntent and each new schedule replaces the earlier alarm instead of adding
     * another. RTC does not wake the device.
     */
    private static void scheduleAlarm(Context context, long nextTime) {
        Intent intent = new Intent(context, TrendingPagesService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The repeat interval of 3600000 ms is one hour.
        alarmManager.setInexactRepeating(
                AlarmManager.RTC,
                nextTime,
                3600000L,
                pendingIntent);
    }

    /**
     * Resets the static state of the trending pages service.
     */
    public static void reset() {
        // Clearing the expiration and the etag means the next freshen starts the service at once
        // and the next fetch sends no stored etag. The stored trending pages are deleted as well.
        if (BrowserPlatformFeatures.ENABLE_TRENDING_PAGES) {
            expirationTime.unset();
            persistedState.unset();
            final BrowserProviderClient client = BrowserProviderClient.getInstance();
            client.clearTrendingPages();
        }
    }

    public TrendingPagesService() {
        super(EXECUTOR);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, never bound.
        return null;
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        TraceEvents.begin("TrendingPagesService#onHandleIntent");
        try {
            if (!BrowserPlatformFeatures.ENABLE_TRENDING_PAGES) {
                log.info("Skipping trending pages update cloud9_enable_trending_pages=false");
                return;
            }

            // The checks below run in a fixed order, and the first one that fails ends the call
            // without recording metrics.
            if (DISABLE_WEBDATA_UPDATES || disableUpdates) {
                log.info("Skipping web data pages update because cloud9_disable_webdata_updates=true");
                return;
            }

            if (!AccountRegistrationManager.getInstance().isRegistered()) {
                log.info("Skipping refresh of web data pages since device is not registered.");
                return;
            }
            if (!NetworkInfoCache.getInstance().isConnectedWithScreenOn()) {
                log.info("Skipping refresh of web data pages since the network is disabled or screen is off.");
                return;
            }
            // On a mobile network, a refresh is allowed only while the app is in the foreground.
            if (NetworkInfoCache.getInstance().isOnMobile() && !ForegroundStatus.getInstance().isForeground()) {
                log.info("Skipping refresh of web data pages since the device is on mobile and the activity is in the background");
                return;
            }
            Metrics metrics = metricsFactory.newMetrics();
            metrics.addProperty("Operation", this.getClass().getSimpleName());
            // nanoTime gives the elapsed time of this unit of work. The finally block records and
            // closes the metrics even if run throws.
            long unitOfWorkStartTime = System.nanoTime();
            try {
                run(metrics);
            } finally {
                long unitOfWorkTime = System.nanoTime() - unitOfWorkStartTime;
                MetricsUtil.endUnitOfWork(metrics, unitOfWorkTime);
                metrics.close();
            }
        } finally {
            TraceEvents.end();
        }
    }

    /**
     * Executes retrieving new trending pages from the web data service and
     * inserting the resulting web data pages into the web data database.
     */
    private void run(Metrics metrics) {
        // A null config means no client config with a trending section has arrived yet.
        if (config == null) {
            log.info("Skipping trending pages update because it appears to be disabled");
            return;
        }

        Long expirationTimeValue = expirationTime.get();
        // The check is strictly greater, so an expiration equal to the current time goes ahead
        // with the fetch.
        if (expirationTimeValue != null && expirationTimeValue > System.currentTimeMillis()) {
            log.info("Skipping trending pages update because it's still fresh");
            return;
        }

        try {
            Context applicationContext = getApplicationContext();
            // The old etag and ttl are read before the request, so a not-modified reply can carry
            // them forward.
            String oldEtag = getEtag();
            long ttl = getTtl();
            WebDataServiceClient.WebResponse<GetTrendingPagesResponse> response = retrieveTrendingPages(applicationContext);
            metrics.addTime(WEB_SERVICE_RETRIEVE_CALL_METRIC, response.getElapsedTimeMillis(), MetricsConstants.MILLISECONDS);
            String etag;
            // When the server reports no change, the pages are left alone and the previous etag
            // and ttl are kept.
            if (response.isNotModified()) {
                etag = oldEtag;
                log.info("Trending pages not modified: " + etag);
            } else {
                GetTrendingPagesResponse responseContent = response.getResult();
                assert responseContent != null;
                updateTrendingPages(responseContent.getTrendingPages(), metrics);
                // With a ttl of 3600000, the expiration below becomes now plus one hour.
                ttl = responseContent.getTtl();
                etag = response.getEtag();
                log.info("Trending pages updated: " + etag);
            }

            // The state is persisted on both paths, so a not-modified reply still pushes the
            // expiration forward.
            persistedState.set(new PersistedState(etag, ttl));
            expirationTime.set(System.currentTimeMillis() + ttl);
            // freshen sees the new future expiration and sets the alarm for it.
            freshen(applicationContext);
        } catch (Exception e) {
            log.warn("Error refreshing trending pages", e);
            metrics.addProperty("Priority", MetricsConstants.Priority.ERROR.name());
            metrics.addCount("error", 1.0, Unit.ONE);
        }
    }

    private void updateTrendingPages(List<TrendingPage> trendingPages, Metrics metrics) throws Exception {
        TraceEvents.begin("TrendingPagesService#updateTrendingPages");
        try {
            // Only each page's Site goes to the updater.
            List<Site> sites = new ArrayList<Site>(trendingPages.size());
            for (TrendingPage page : trendingPages) {
                sites.add(page.getSite());
            }

            WebDataPagesUpdater updater = getWebDataPagesUpdater(this);
            // The config supplies the lower and upper bounds on how many pages the updater keeps.
            updater.updatePages(sites, config.getMinTrendingPages(), config.getMaxTrendingPages(), metrics);
        } finally {
            TraceEvents.end();
        }
    }

    private WebDataServiceClient.WebResponse<GetTrendingPagesResponse> retrieveTrendingPages(Context context) throws Exception {
        TraceEvents.begin("TrendingPagesService#retrieveTrendingPages");
        try {
            GetTrendingPagesRequest request = new GetTrendingPagesRequest();
            request.setLocale(Locale.getDefault().toString());
            // The stored etag makes the request conditional, so the server can answer not
            // modified; with no stored state, null is passed.
            request.setIfNoneMatch(getEtag());
            populateDeviceDetails(request, context);
            return client.getTrendingPages(request);
        } finally {
            TraceEvents.end();
        }
    }
    
    /**
     * Builds a new updater on each call, pointing it at the trending pages content URIs and their
     * column names.
     */
    public static WebDataPagesUpdater getWebDataPagesUpdater(Context context) {
        WebDataPagesUpdater updater = new WebDataPagesUpdater.Builder()
            .withContext(context)
            .withPagesUri(BrowserProviderClient.TRENDING_PAGES_URI)
            .withThumbnailsUri(BrowserProviderClient.TRENDING_PAGES_THUMBNAIL_URI)
            .withSmallThumbnailsUri(BrowserProviderClient.TRENDING_PAGES_SMALL_THUMBNAIL_URI)
            .withPagesTitleColumn("name")
            .withPagesUrlColumn("url")
            .withPagesThumbnailColumn("screenshotUri")
            .withPagesSmallThumbnailColumn("smallScreenshotUri")
            .withUsageTag(UsageTag.TRENDING_PAGES)
            .build();

        return updater;
    }
    
    @CheckForNull
    private String getEtag() {
        // Returns null when the persistent value is uninitialized or empty.
        String etag = null;
        PersistedState state;
        if ((persistedState != null) && ((state = persistedState.get()) != null)) {
            etag = state.getEtag();
        }
        return etag;
    }

    private long getTtl() {
        // Falls back to 0 when there is no persisted state.
        long ttl = 0;
        PersistedState state;
        if ((persistedState != null) && ((state = persistedState.get()) != null)) {
            ttl = state.getTtl();
        }
        return ttl;
    }

    protected void populateDeviceDetails(WebDataRequest request, Context context) {
        request.setDeviceType(AccountRegistrationManager.getInstance().getDeviceType());
        request.setBrowserAppVersion(BrowserApplication.fromAndroidContext(context).getVersionName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An alarm can start this service before the application has initialized, so
        // initialization is done here if needed.
        BrowserApplication.fromAndroidContext(this).initializeIfNeeded();
    }

    /**
     * Holds the etag and ttl, saved under the trending-pages-state persistent value and rebuilt
     * from JSON through the annotated constructor.
     */
    static class PersistedState {
        @CheckForNull
        private String etag;
        private long ttl;

        @JsonCreator
        public PersistedState(@CheckForNull @JsonProperty("etag") String etag,
                              @JsonProperty("ttl") long ttl) {
            this.etag = etag;
            this.ttl = ttl;
        }

        @CheckForNull
        public String getEtag() {
            return etag;
        }

        public long getTtl() {
            return ttl;
        }
    }

    @VisibleForTesting
    static void setUpdatesEnabled(boolean isEnabled) {
        // Passing true clears disableUpdates, and passing false sets it.
        TrendingPagesService.disableUpdates = (isEnabled == false) ? true : false;
    }
}
