package com.amazon.cloud9.metrics;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.concurrency.PeriodicScheduler;
import com.amazon.cloud9.concurrency.SystemClock;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.event.UrlLoadPendingEvent;
import com.amazon.cloud9.metrics.net.NetworkLinkStatsReader;
import com.amazon.cloud9.metrics.usage.DataUsageTracker;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import edu.umd.cs.findbugs.annotations.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the metrics system for the entire application.
 */
@NonnullByDefault
public class BrowserMetricsManager {
    private static final Logger LOG = LoggerFactory.getLogger(BrowserMetricsManager.class);

    /**
     * The knob is read once, when the class loads.
     */
    private static final boolean WRITE_BROWSER_QUERY_LOG_TO_EXTERNAL_STORAGE = Knobs.get("cloud9_query_log_to_sdcard",
            false);

    private static final String DEFAULT_QUERY_LOG_PATH = "browser_query_log";
    private static final String ENABLE_METRICS_PROPERTY = "cloud9_enable_metrics";

    /**
     * Time to delay between the call to setDebugMetricsOutputStream and calling
     * close() on the underlying stream.
     */
    private static final int CLOSE_LOG_DELAY = (int) TimeUnit.MINUTES.toMillis(1);

    private static final int MOST_VISITED_LIMIT = 10;

    private final DeviceMetricsCache metricsCache = new DeviceMetricsCache();

    private boolean querylogEnabled = false;

    /**
     * One thread runs the startup queries, every scheduled runnable and the delayed stream closes,
     * so they never run concurrently.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new LoggingNamedThreadFactory("BrowserMetricsManager-scheduler", LOG));

    private final PeriodicScheduler scheduler = new PeriodicScheduler(executor);

    @Nullable
    private final BrowserApplication application;

    @Nullable
    private final MetricsFactory metricsFactory;
    private final UserProfileMetricsCollector profileMetrics;
    private final String queryLogPath;

    /**
     * Creates a new metrics manager.  The `onResume` method should be invoked
     * when the manager is ready for runnables to begin running.
     * @param application The application to bootstrap on.
     * @param eventManager The application event manager
     */
    public BrowserMetricsManager(BrowserApplication application,
            EventManager eventManager,
            final ProxyClient proxyClient) {
        this.application = application;
        this.metricsFactory = application.getMetricsFactory();

        // Collect user behavior metrics
        new UserBehaviorMetricsCollector(eventManager,
                metricsFactory,
                this.application.getSlipstreamManager());

        // Collect user profile metrics
        profileMetrics = new UserProfileMetricsCollector(metricsFactory);
        application.getEventManager().register(profileMetrics);
        // The provider queries run on the executor thread rather than in the constructor.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                populateMostVisitedHashMap();
                recordUserDataVolume();
            }
        });


        // Add a new process data directory size runnable.
        scheduler.schedule(1,
                TimeUnit.HOURS,
                new DiskMetricsRunnable(application, metricsFactory, metricsCache));

        // Add a new CPU tracking runnable.
        scheduler.schedule(10,
                TimeUnit.SECONDS,
                new CpuMetricsRunnable(20,
                        TimeUnit.SECONDS,
                        metricsFactory,
                        metricsCache));

        // Adds a new CPU metrics reporting runnable that records a
        // histogram of CPU activities
        scheduler.schedule(1,
                TimeUnit.MINUTES,
                new CpuMetricsReporterRunnable(2,
                        TimeUnit.MINUTES,
                        metricsFactory,
                        new DeviceMetricsCache()));

        // Add a new memory runnable.
        scheduler.schedule(1,
                TimeUnit.MINUTES,
                new MemoryMetricsRunnable(metricsFactory, metricsCache));

        // Add a new cloud status runnable.
        scheduler.schedule(1,
                TimeUnit.MINUTES,
                new CloudStatusMetricsRunnable(metricsFactory, proxyClient));

        // Network
        scheduler.schedule(1,
                TimeUnit.MINUTES,
                new NetworkMetricsRunnable(5,
                        TimeUnit.MINUTES,
                        metricsFactory,
                        metricsCache,
                        new NetworkLinkStatsReader(NetworkInfoCache.getInstance()),
                        SystemClock.INSTANCE));

        // Add a new application settings runnable
        scheduler.schedule(1,
                TimeUnit.HOURS,
                new BrowserSettingsMetricsRunnable(application,
                        eventManager,
                        metricsFactory));

        // Add a new data usage runnable.
        scheduler.schedule(1,
                TimeUnit.MINUTES,
                new DataUsageMetricsRunnable(metricsFactory, new DataUsageTracker()));

        // Add Iron metrics.
        scheduler.schedule(5,
                TimeUnit.MINUTES,
                new IronMetricsRunnable(AmazonWebKitFactories.getDefaultFactory().getMetricsManager(),
                        metricsFactory));

        // Collect metrics from WebView
        class BrowserEventListener implements TabCreatedEvent.Listener {
            @Override
            public void handle(final TabCreatedEvent event) {
                WifiManager wifiManager =
                    (WifiManager) application.getSystemService(BrowserApplication.WIFI_SERVICE);

                new WebViewMetricsCollector(event.getEventManager(),
                        metricsFactory,
                        wifiManager,
                        metricsCache);

                new WebTimingsMetricsCollector(event.getEventManager(),
                        proxyClient,
                        metricsFactory);
            }
        }

        // For each new tab, fresh collectors are built on that tab's event manager; no reference
        // to them is kept here.
        eventManager.register(new BrowserEventListener());

        // The knob holds either a boolean or a query log path
        String queryLogPath = Knobs.get(ENABLE_METRICS_PROPERTY, "");
        // Any case of "true" turns logging on with the default path. An empty value or exactly
        // "false" keeps the default path with logging off. Any other value, including "False", is
        // used as the log path and turns logging on.
        if (Boolean.parseBoolean(queryLogPath)) {
            this.queryLogPath = DEFAULT_QUERY_LOG_PATH;
            // The query log path is assigned before enabling, because enableDebugMetrics opens the
            // file under that path.
            enableDebugMetrics();
        } else if (queryLogPath.isEmpty() || "false".equals(queryLogPath)) {
            this.queryLogPath = DEFAULT_QUERY_LOG_PATH;
        } else {
            this.queryLogPath = queryLogPath;
            enableDebugMetrics();
        }

        // The about:metrics toggle is registered only in debuggable builds.
        if (application.isDebuggable()) {
            class DebugEventListener implements UrlLoadPendingEvent.Listener {
                @Override
                public void handle(UrlLoadPendingEvent event) {
                    if ("about:metrics".equals(event.getUrl())) {
                        if (querylogEnabled) {
                            disableDebugMetrics();
                            Toast.makeText(application, "Disabled debugging metrics.", Toast.LENGTH_SHORT).show();
                        } else {
                            enableDebugMetrics();
                            Toast.makeText(application, "Enabled debugging metrics.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            eventManager.register(new DebugEventListener());
        }
    }

    private void populateMostVisitedHashMap() {
        // Track the most visited 10 sites and their ranks by url in a hash map.
        HashMap<String,Integer> mostVisitedHM = new HashMap<String,Integer>(14);

        // The column order here matches the reads below: getString(0) is the url and getInt(1) is
        // the visit count.
        Cursor c = BrowserProviderClient.getInstance().getMostVisitedPagesInOrder(new String[] {
                        "url",
                        "visits",
                });
        // With a null cursor, the cached map is left unchanged.
        if (c != null) {
            try {
                c.moveToFirst();
                // The loop stops at position 10, and the rank is the 0-based row position. A null
                // url is skipped but still uses up its rank. An empty cursor skips the loop, so an
                // empty map is cached.
                while(!c.isAfterLast() && c.getPosition() < MOST_VISITED_LIMIT) {
                    String mvurl = c.getString(0);
                    if (mvurl != null) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Populated most visited :" + mvurl
                                    + " visits were :" + c.getInt(1)
                                    + " position is :" + c.getPosition());
                        }
                        mostVisitedHM.put(mvurl, c.getPosition());
                    }
                    c.moveToNext();
                }
                metricsCache.cacheMostVisitedMetricsUrlsMap(mostVisitedHM);
            } finally {
                // The cursor is closed in a finally block, even if reading a row throws.
                c.close();
            }
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
            value = "OBL_UNSATISFIED_OBLIGATION",
            justification = "The output stream closes whenever querylog is disable")
    private void enableDebugMetrics() {
        // This does nothing if logging is already on, so a second stream is never opened.
        if (!querylogEnabled) {
            try {
                if (WRITE_BROWSER_QUERY_LOG_TO_EXTERNAL_STORAGE) {
                    File externalQueryLogFile = new File(Environment.getExternalStorageDirectory(), queryLogPath);
                    // Append mode keeps earlier log contents across enables and restarts.
                    FileOutputStream queryLogOutputStream = new FileOutputStream(externalQueryLogFile, true);
                    setDebugMetricsOutputStream(queryLogOutputStream);
                } else {
                    setDebugMetricsOutputStream(application.openFileOutput(queryLogPath, Context.MODE_APPEND));
                }
                // The flag is set only after the stream is installed. On an IOException it stays
                // false, so a later toggle tries again.
                querylogEnabled = true;
            } catch (IOException e) {
                LOG.error("Unable to create query log.");
            }
        }
    }

    private void disableDebugMetrics() {
        if (querylogEnabled) {
            setDebugMetricsOutputStream(null);
            querylogEnabled = false;
        }
    }

    /**
     * Replaces the debug metrics output stream set on the application.
     *
     * @param stream The new stream, or null to stop writing debug metrics.
     */
    private void setDebugMetricsOutputStream(@CheckForNull final OutputStream stream) {
        // Since we are switching over streams we can't close our previous
        // one yet since there is still a RequestContext logging to that
        // stream.  Instead we'll delay close
        final OutputStream oldStream = application.getAndSetDebugMetricsOutputStream(stream);
        // The old stream is closed on the executor after CLOSE_LOG_DELAY, 60000 ms, because a
        // RequestContext may still be writing to it.
        if (oldStream != null) {
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        oldStream.close();
                    } catch (IOException e) {
                        LOG.warn("Unable to close metrics", e);
                    }
                }
            }, CLOSE_LOG_DELAY, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Starts the metrics manager on the activity.  This will start the
     * application from reporting metrics.
     */
    public void onResume() {
        // Scheduled runnables begin only once this is called, not when the manager is constructed.
        scheduler.start();
    }

    /**
     * Stops the metrics manager on the activity.  This will stop the
     * application from reporting metrics.
     */
    public void onPause() {
        scheduler.stop();
    }

    /**
     * Record some user data volume stats, like how many bookmarks does user have etc..
     */
    private void recordUserDataVolume() {
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", "UserDataVolume");

        long count = BrowserProviderClient.getInstance().getBookmarkCount();
        // A negative count is treated as unavailable, and that metric is left out.
        if (count >= 0) {
            metrics.addCount("bookmarkCount", count, Unit.ONE);
        }

        count = BrowserProviderClient.getInstance().getUnbookmarkedHistoryCount();
        if (count >= 0) {
            metrics.addCount("unBookmarkedHistoryCount", count, Unit.ONE);
        }

        // The unit of work is ended before the metrics are closed.
        MetricsUtil.endUnitOfWork(metrics, 0);
        metrics.close();
    }
}
