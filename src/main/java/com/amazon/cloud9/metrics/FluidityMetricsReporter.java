/*
 * Measures browser launch latency and emits trace markers for UI interactions. It works as one
 * shared instance, created once by initialize and then fetched with getInstance. The launch start
 * time is set by the constructor or by startLaunchMetric, and endBrowserStartMetric closes the
 * pending launch: the first one is reported as cold (built on a pool thread with previous-session
 * data) and every later one as warm. The other start/end pairs only log trace ids, and the DTCP
 * path sets a flag from a VIEW intent so that endPageLoadMetrics can emit one end marker.
 */
package com.amazon.cloud9.metrics;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.amazon.android.trapz.TLogger;
import com.amazon.android.trapz.TLoggerFactory;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.base.Charsets;
import com.google.common.base.Joiner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class FluidityMetricsReporter {
    /**
     * Public metric keys that the cold and warm reports use for the count and the latency values.
     */
    public static final String WARM_COUNT = "WarmStartCount";
    public static final String COLD_COUNT = "ColdStartCount";
    public static final String WARM_LATENCY = "WarmStartLatency";
    public static final String COLD_LATENCY = "ColdStartLatency";

    private static final String WARM_START_METRIC_STRING = "LaunchWebWarm";
    private static final String COLD_START_METRIC_STRING = "LaunchWebCold";
    private static final String DTCP_LOCK_SCREEN_STRING = "DtcpLockScreenCTA";
    private static final String DTCP_LAUNCHER_STRING = "DtcpLauncherCTA";
    private static final String DTCP_INTENT_KEY = "adDisplayLocation";
    private static final String OPERATION = "BrowserStart";
    private static final String SOURCE = "Fluidity";
    private static final String FULL_SCREEN_METRIC_STRING = "BrowserFullScreenLatency";
    private static final String TAB_SWITCH_METRIC_STRING = "BrowserTabSwitchLatency";
    private static final String SETTINGS_METRIC_STRING = "BrowserSettingsLatency";
    private static final String BOOKMARK_METRIC_STRING = "BrowserBookmarksLatency";
    private static final String IMMERSION_RENDER_METRIC_STRING = "BrowserImmersionRenderLatency";
    private static final String ON_START_SUFFIX = "-start";
    private static final String ON_END_SUFFIX = "-end";

    private static final String APP_NAME = "Cloud9";
    private static final String APP_LOCATION_STRING = "AppLocation-Web";

    private static final Logger log = LoggerFactory.getLogger(FluidityMetricsReporter.class);
    private static final TLogger TLOG = TLoggerFactory.getLogger(APP_NAME)
                                                        .enableLog(true)
                                                        .enableTrapz(true);
    /**
     * Trace ids are resolved once, at class load, from a base name plus a suffix; for example
     * "LaunchWebCold" + "-end" gives "LaunchWebCold-end".
     */
    private static final int BROWSER_COLD_START_END_ID = TLOG.getTraceId(COLD_START_METRIC_STRING + ON_END_SUFFIX);
    private static final int BROWSER_WARM_START_END_ID = TLOG.getTraceId(WARM_START_METRIC_STRING + ON_END_SUFFIX);
    private static final int FULL_SCREEN_LATENCY_START_ID = TLOG.getTraceId(FULL_SCREEN_METRIC_STRING + ON_START_SUFFIX);
    private static final int FULL_SCREEN_LATENCY_END_ID = TLOG.getTraceId(FULL_SCREEN_METRIC_STRING + ON_END_SUFFIX);
    private static final int TABSWITCH_START_ID = TLOG.getTraceId(TAB_SWITCH_METRIC_STRING + ON_START_SUFFIX);
    private static final int TABSWITCH_END_ID = TLOG.getTraceId(TAB_SWITCH_METRIC_STRING + ON_END_SUFFIX);
    private static final int SETTINGS_LATENCY_START_ID = TLOG.getTraceId(SETTINGS_METRIC_STRING + ON_START_SUFFIX);
    private static final int SETTINGS_LATENCY_END_ID = TLOG.getTraceId(SETTINGS_METRIC_STRING + ON_END_SUFFIX);
    private static final int BOOKMARK_LATENCY_START_ID = TLOG.getTraceId(BOOKMARK_METRIC_STRING + ON_START_SUFFIX);
    private static final int BOOKMARK_LATENCY_END_ID = TLOG.getTraceId(BOOKMARK_METRIC_STRING + ON_END_SUFFIX);
    private static final int IMMERSION_LATENCY_START_ID = TLOG.getTraceId(IMMERSION_RENDER_METRIC_STRING + ON_START_SUFFIX);
    private static final int IMMERSION_LATENCY_END_ID = TLOG.getTraceId(IMMERSION_RENDER_METRIC_STRING + ON_END_SUFFIX);
    private static final int APP_LOCATION_ID = TLOG.getTraceId(APP_LOCATION_STRING);

    private static final int DTCP_LOCK_SCREEN_END_ID = TLOG.getTraceId(DTCP_LOCK_SCREEN_STRING + ON_END_SUFFIX);
    private static final int DTCP_LAUNCHER_END_ID = TLOG.getTraceId(DTCP_LAUNCHER_STRING + ON_END_SUFFIX);

    /**
     * Static, so it is shared by every instance. It is written by the constructor and by
     * startLaunchMetric, and read by the cold and warm end methods.
     */
    private static final AtomicLong nanoStartTime = new AtomicLong();
    /**
     * Starts true, so the first endBrowserStartMetric after the process starts reports. That call
     * clears it, and only startLaunchMetric sets it again.
     */
    private static final AtomicBoolean isLaunch = new AtomicBoolean(true);
    /**
     * Set by flagAsCrashRecovery and read when the cold-start report is built. It chooses between
     * the crash-recovery data and the system-kill data.
     */
    private static boolean isCrashRecovery = false;

    private static FluidityMetricsReporter instance;

    private final AtomicBoolean isTabSwitchStarted = new AtomicBoolean(false);
    private final AtomicBoolean isFullScreenStarted = new AtomicBoolean(false);
    /**
     * True only until the first launch is reported, so exactly one report per instance is cold and
     * all later ones are warm.
     */
    private final AtomicBoolean isColdStart = new AtomicBoolean(true);
    private final AtomicBoolean isDtcpLockScreenLaunch = new AtomicBoolean(false);
    private final AtomicBoolean isDtcpLauncherLaunch = new AtomicBoolean(false);

    private final MetricsFactory metricsFactory;
    private final PageLoadCounter pageLoadCounter;
    private final AppSystemKillTracker systemKillTracker;
    private final BrowserProviderClient browserProviderClient;

    /**
     * Only metricsFactory is asserted; the other collaborators are stored as given. It overwrites
     * the shared static start time, so building an instance discards any earlier start.
     */
    protected FluidityMetricsReporter(final MetricsFactory metricsFactory,
                                      final long nanoColdStartTime,
                                      final PageLoadCounter pageLoadCounter,
                                      final AppSystemKillTracker systemKillTracker,
                                      final BrowserProviderClient browserProviderClient) {
        assert metricsFactory != null;
        this.metricsFactory = metricsFactory;
        this.pageLoadCounter = pageLoadCounter;
        this.systemKillTracker = systemKillTracker;
        this.browserProviderClient = browserProviderClient;
        nanoStartTime.set(nanoColdStartTime);
    }

    /**
     * Needs initialize to have run first; with assertions disabled it returns null before that.
     */
    public static FluidityMetricsReporter getInstance() {
        assert instance != null;
        return instance;
    }

    /**
     * Meant to be called once. The assert rejects a second call only when assertions are enabled;
     * otherwise the instance is silently replaced.
     */
    public static void initialize(final MetricsFactory metricsFactory,
                                  final long nanoColdStartTime,
                                  final PageLoadCounter pageLoadCounter,
                                  final AppSystemKillTracker systemKillTracker,
                                  final BrowserProviderClient browserProviderClient) {
        assert instance == null;
        instance = new FluidityMetricsReporter(metricsFactory, nanoColdStartTime, pageLoadCounter,
                systemKillTracker, browserProviderClient);
    }

    public static void flagAsCrashRecovery() {
        isCrashRecovery = true;
    }

    private void logAppLocation() {
        TLOG.l(APP_LOCATION_ID);
    }

    /**
     * Logs the app location on every call, but reports latency only while a launch is pending. The
     * compareAndSet makes repeated or concurrent calls report once per launch. For example,
     * process start then end reports cold; a second end reports nothing; startLaunchMetric then
     * end reports warm.
     */
    public void endBrowserStartMetric() {
        logAppLocation();
        if (isLaunch.compareAndSet(true, false)) {
            if (isColdStart.compareAndSet(true, false)) {
                endColdStartMetric();
            } else {
                endWarmStartMetric();
            }
        }
    }

    private void endColdStartMetric() {
        TLOG.l(BROWSER_COLD_START_END_ID);
        // Elapsed time is taken here, on the calling thread, so any delay before the pool runs the
        // task is not counted.
        final long coldStartTimeNanos = System.nanoTime() - nanoStartTime.get();

        //The metrics are recorded on a separate thread.
        if (log.isDebugEnabled()) {
            log.debug("cold start time ms: " + TimeUnit.MILLISECONDS.convert(coldStartTimeNanos, TimeUnit.NANOSECONDS));
        }

        // The Metrics object is built, filled and closed entirely inside this task, using only the
        // captured duration and the final fields.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Metrics metrics = metricsFactory.newMetrics();
                metrics.addProperty("Operation", OPERATION);
                metrics.addProperty("Source", SOURCE);
                metrics.addCount(COLD_COUNT, 1, Unit.ONE);
                metrics.addTime(COLD_LATENCY, coldStartTimeNanos, MetricsConstants.NANOSECONDS);
                // Crash recovery adds the previous page count and the previous tabs; otherwise the
                // previous-session kill classification is added instead.
                if (isCrashRecovery) {
                    metrics.addCount("IsCrashRecovery", 1, Unit.ONE);
                    try {
                        // A null result adds nothing. An InterruptedException or
                        // ExecutionException is logged, and the report still closes without this
                        // count.
                        final Long pagesLoadedInPreviousSession = pageLoadCounter.getAndClear();
                        if (pagesLoadedInPreviousSession != null) {
                            metrics.addCount("PagesLoadedInPreviousSession",
                                    pagesLoadedInPreviousSession,
                                    Unit.ONE);
                        }
                    } catch (InterruptedException e) {
                        log.warn("Could not retrieve pages loaded during previous session", e);
                    } catch (ExecutionException e) {
                        log.warn("Could not retrieve pages loaded during previous session", e);
                    }
                    logPreviouslyOpenedTabs(metrics);
                } else {
                    try {
                        // true adds the system-kill count, false adds the background-crash count,
                        // and null adds neither.
                        final Boolean isSystemKillLikely = systemKillTracker.getAndClear();
                        if (isSystemKillLikely != null) {
                            metrics.addCount(isSystemKillLikely ?
                                            "AppLikelyKilledBySystemInPreviousSession"
                                            : "AppLikelyCrashedInBackgroundInPreviousSession",
                                    1,
                                    Unit.ONE);
                        }
                    } catch (InterruptedException e) {
                        log.warn("Could not retrieve whether app is likely to be crashed in background during " +
                                "previous session", e);
                    } catch (ExecutionException e) {
                        log.warn("Could not retrieve whether app is likely to be crashed in background during " +
                                "previous session", e);
                    }
                }
                // Ends the unit of work with the same duration as the latency just recorded,
                // before the metrics are closed.
                MetricsUtil.endUnitOfWork(metrics, coldStartTimeNanos);
                metrics.close();
            }

            // Collects the non-empty URLs of the previously open tabs into a single comma-joined
            // property. The cursor is closed in finally even if reading fails, and a null cursor
            // is only logged.
            private void logPreviouslyOpenedTabs(final Metrics metrics) {
                final Cursor oldTabCursor = browserProviderClient.getTabs();

                if (null == oldTabCursor) {
                    if (log.isDebugEnabled()) {
                        log.debug("Could not get previously opened tabs.  Cursor was null");
                    }
                } else {
                    try {
                        // On an empty cursor isAfterLast is true right after this call, so the
                        // loop body is skipped and no property is added.
                        oldTabCursor.moveToFirst();
                        final List<String> previouslyOpenUrls = new LinkedList<String>();

                        while (!oldTabCursor.isAfterLast()) {
                            //Column 3 holds the tab url.
                            String tabUrl = oldTabCursor.getString(3);

                            if (log.isDebugEnabled()) {
                                log.debug("Found previously opened tab with url {}", tabUrl);
                            }

                            if (tabUrl != null && !tabUrl.isEmpty()) {
                                try {
                                    // Encoding turns any comma inside a URL into %2C, so the comma
                                    // used as separator below stays unambiguous. For example,
                                    // "a.com/x,y" becomes "a.com%2Fx%2Cy".
                                    tabUrl = URLEncoder.encode(tabUrl, Charsets.UTF_8.name());
                                    previouslyOpenUrls.add(tabUrl);
                                } catch (UnsupportedEncodingException e) {
                                    if (log.isDebugEnabled()) {
                                        log.debug("Could not URL encode previously encoded tab", e);
                                    }
                                }
                            }

                            //Move the pointer to read the next tab object.
                            oldTabCursor.moveToNext();
                        }

                        // The property is omitted when no usable URL was found, rather than added
                        // as an empty string.
                        if (!previouslyOpenUrls.isEmpty()) {
                            final Joiner joiner = Joiner.on(',');
                            final String joinedUrls = joiner.join(previouslyOpenUrls);
                            metrics.addProperty("PreviouslyOpenedUrls",
                                    joinedUrls);
                        }
                    } finally {
                        oldTabCursor.close();
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and carries no previous-session data, unlike the
     * cold path.
     */
    private void endWarmStartMetric() {
        TLOG.l(BROWSER_WARM_START_END_ID);
        // Measured from the start time last set by startLaunchMetric, or by the constructor.
        final long warmStartTimeNanos = System.nanoTime() - nanoStartTime.get();
        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", OPERATION);
        metrics.addProperty("Source", SOURCE);
        metrics.addCount(WARM_COUNT, 1, Unit.ONE);
        metrics.addTime(WARM_LATENCY, warmStartTimeNanos, MetricsConstants.NANOSECONDS);
        MetricsUtil.endUnitOfWork(metrics, warmStartTimeNanos);
        metrics.close();
    }

    /**
     * The bookmark, settings and immersion pairs emit their markers unconditionally; the durations
     * are derived from the trace by whatever consumes it.
     */
    public void startBookmarkMetric() {
        TLOG.l(BOOKMARK_LATENCY_START_ID);
    }

    public void endBookmarkMetric() {
        TLOG.l(BOOKMARK_LATENCY_END_ID);
    }

    public void startSettingsMetric() {
        TLOG.l(SETTINGS_LATENCY_START_ID);
    }

    public void endSettingsMetric() {
        TLOG.l(SETTINGS_LATENCY_END_ID);
    }

    public void startFullscreenMetric() {
        // Arms the end marker, so endFullscreenMetric logs only after a start.
        isFullScreenStarted.set(true);
        TLOG.l(FULL_SCREEN_LATENCY_START_ID);
    }

    public void endFullscreenMetric() {
        // Pairs each end with at most one start. An end with no start logs nothing; two starts
        // followed by one end log two starts and one end.
        if (isFullScreenStarted.compareAndSet(true, false)) {
            TLOG.l(FULL_SCREEN_LATENCY_END_ID);
        }
    }

    public void startImmersionMetric() {
        TLOG.l(IMMERSION_LATENCY_START_ID);
    }

    public void endImmersionMetric() {
        TLOG.l(IMMERSION_LATENCY_END_ID);
    }

    public void startTabSwitchMetric() {
        // Same arming scheme as fullscreen: the end marker is emitted only after this has been
        // set.
        isTabSwitchStarted.set(true);
        TLOG.l(TABSWITCH_START_ID);
    }

    public void endTabSwitchMetric() {
        if (isTabSwitchStarted.compareAndSet(true, false)) {
            TLOG.l(TABSWITCH_END_ID);
        }
    }

    /**
     * Called only from startDtcpMetrics. Only a flag is set here, since the latency is derived
     * from the trace.
     */
    private void startDtcpLockScreenMetric() {
        isDtcpLockScreenLaunch.set(true);
        //no startTime recording for DTCP metrics.
    }

    private void startDtcpLauncherMetric() {
        isDtcpLauncherLaunch.set(true);
        //no startTime recording for DTCP metrics.
    }

    /**
     * The lock-screen flag is checked first, so at most one DTCP end marker is emitted per call.
     * Clearing the flag keeps later page loads from emitting again.
     */
    public void endPageLoadMetrics() {
        if (isDtcpLockScreenLaunch.compareAndSet(true, false)) {
            endDtcpLockScreenMetric();
        } else if (isDtcpLauncherLaunch.compareAndSet(true, false)) {
            endDtcpLauncherMetric();
        }
    }

    private void endDtcpLockScreenMetric() {
        TLOG.l(DTCP_LOCK_SCREEN_END_ID);
    }

    private void endDtcpLauncherMetric() {
        TLOG.l(DTCP_LAUNCHER_END_ID);
    }

    /**
     * Only VIEW intents carrying the extra are considered. An extra with any other value sets no
     * flag, but it still restarts the launch timing below.
     */
    public void startDtcpMetrics(final Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final String dtcpIntentExtra = intent.getStringExtra(DTCP_INTENT_KEY);
            if (dtcpIntentExtra != null) {
                if (dtcpIntentExtra.equals(DTCP_LOCK_SCREEN_STRING)) {
                    startDtcpLockScreenMetric();
                } else if (dtcpIntentExtra.equals(DTCP_LAUNCHER_STRING)) {
                    startDtcpLauncherMetric();
                }
                startLaunchMetric();
            }
        }
    }

    /**
     * Resets the start time only when the previous launch has already been reported. If a launch
     * is still pending, the earlier start is kept, so the latency covers the whole wait.
     */
    public static void startLaunchMetric() {
        if (isLaunch.compareAndSet(false, true)) {
            nanoStartTime.set(System.nanoTime());
        }
    }
}
