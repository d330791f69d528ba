/*
 * Turns SilkScreen lifecycle callbacks into metric units of work. The constructor opens one
 * long-lived session unit. Go-away, connection-close, connect-failure and watching-time entries
 * collect in it until onDestroy ends and closes it. Discovery and connect each get a short-lived
 * unit that the matching start call opens and that a success call or onNoConnection ends. The
 * hasEndpoint and hasCefConnection flags tell onNoConnection which phase failed. The static
 * helpers build and publish detection-time and count metrics for callers that have no session.
 */
package com.amazon.cloud9.silkscreen;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

public class SilkScreenMetricsManager {

    public static final String ABANDONED_COUNT_METRIC = "AbandonedCount";
    public static final String ABANDONED_LATENCY_METRIC = "AbandonedLatency";
    public static final String BANNER_APPEARANCE_TIME = "SilkScreenBannerAppearanceTime";
    public static final String BANNER_SELECTED_COUNT = "SilkScreenBannerClickedCount";
    public static final String CEF_CONNECT_FAILURE_LATENCY_METRIC = "CefConnectFailureLatency";
    public static final String CEF_CONNECT_FAILURE_METRIC = "CefConnectFailure";
    public static final String CEF_CONNECT_LATENCY_METRIC = "CefConnectLatency";
    public static final String CEF_CONNECT_SUCCESS_LATENCY_METRIC = "CefConnectSuccessLatency";
    public static final String CONNECT_OPERATION = "SilkScreenConnect";
    public static final String DETECTION_EXECUTION_TIME = "SilkScreenJavascriptExecutionTime";
    public static final String DISCOVERY_FAILURE_LATENCY_METRIC = "DiscoveryFailureLatency";
    public static final String DISCOVERY_FAILURE_METRIC = "DiscoveryFailure";
    public static final String DISCOVERY_LATENCY_METRIC = "DiscoveryLatency";
    public static final String DISCOVERY_OPERATION = "SilkScreenDiscovery";
    public static final String DISCOVERY_REMOTE_TIME_METRIC = "DiscoveryRemoteTime";
    public static final String DISCOVERY_SUCCESS_LATENCY_METRIC = "DiscoverySuccessLatency";
    public static final String FLASH_DETECTED_OPERATION = "SilkScreenFlashDetected";
    public static final String OVERLAY_SELECTED_COUNT = "SilkScreenVideoOverlayClickedCount";
    public static final String PAGE_URL = "PageUrl";
    public static final String SERVER_CONNECTION_CLOSE_METRIC = "ServerConnectionClose";
    public static final String SERVER_GO_AWAY_METRIC = "ServerGoAway";
    public static final String SESSION_CONNECT_FAILURE_LATENCY_METRIC = "SessionConnectFailureLatency";
    public static final String SESSION_CONNECT_FAILURE_METRIC = "SessionConnectFailure";
    public static final String SESSION_CONNECT_SUCCESS_LATENCY_METRIC = "SessionConnectSuccessLatency";
    public static final String SESSION_FAILURE_METRIC = "SessionFailure";
    public static final String SESSION_LENGTH_METRIC = "SessionLength";
    public static final String SESSION_OPERATION = "SilkScreenSession";
    public static final String SILKSCREEN_JS_CALLBACKS = "SilkScreenJavascriptCallbacks";
    public static final String SILKSCREEN_PROMPT = "SilkScreenPrompt";
    public static final String SILKSCREEN_SELECTED_OPERATION = "SilkScreenSelected";
    public static final String SOURCE = "Browser";
    public static final String TIME_TO_FIRST_FRAME_METRIC = "TimeToFirstFrame";
    public static final String WATCHING_TIME_METRIC = "WatchingTime";

    private final MetricsFactory metricsFactory;
    /**
     * Open unit for the current connect attempt. It is null before onConnectStart and after it has
     * been ended, which turns a second end into a no-op.
     */
    @CheckForNull
    private Metrics connectMetrics;
    private long connectStartNanos;
    /**
     * Open unit for the current discovery attempt, with the same null-after-end rule as
     * connectMetrics.
     */
    @CheckForNull
    private Metrics discoveryMetrics;
    private long discoveryStartNanos;
    /**
     * Progress flags for the current attempt, read by onNoConnection to pick the failed phase and
     * cleared by it afterwards.
     */
    private boolean hasCefConnection;
    private boolean hasEndpoint;
    /**
     * Set by the first onDataReceived and never cleared, so the first-frame unit is sent at most
     * once per manager.
     */
    private boolean hasReceivedData;
    /**
     * Stays zero if data arrives before any onConnectSuccess.
     */
    private long sessionConnectSuccessLatency;
    private long sessionStartNanos;
    /**
     * Reset by the first data and by onRestart; onStop measures watching time from it.
     */
    private long watchingStartNanos;
    /**
     * Set only by onUserFailureDialog; it decides the SessionFailure count and keeps the session
     * out of the abandoned count.
     */
    private boolean sessionFailure = false;
    private final Metrics sessionMetrics;

    /**
     * Starts the session clock at construction, so session length and connect-failure latency
     * include discovery and connect.
     */
    public SilkScreenMetricsManager(final MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
        this.sessionStartNanos = System.nanoTime();
        this.sessionMetrics = newMetrics(SESSION_OPERATION);
    }

    /**
     * Returns an unpublished unit tagged with the flash-detection operation and page URL; the
     * caller adds times and ends it.
     */
    public static Metrics newDetectionTimeMetrics(final MetricsFactory metricsFactory, final String pageUrl) {
        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", SilkScreenMetricsManager.FLASH_DETECTED_OPERATION);
        metrics.addProperty("Source", SILKSCREEN_JS_CALLBACKS);
        metrics.addProperty(PAGE_URL, pageUrl);
        return metrics;
    }

    /**
     * Adds a count of one without ending or closing the unit.
     */
    public static void addCount(final Metrics metrics, final String metricName) {
        metrics.addCount(metricName, 1, Unit.ONE);
    }

    /**
     * Ends the unit with zero elapsed time and closes it, for units that carry only counts.
     */
    public static void publishCountMetric(final Metrics metrics) {
        MetricsUtil.endUnitOfWork(metrics, 0);
        metrics.close();
    }

    /**
     * Clearing hasEndpoint makes a following onNoConnection report a discovery failure.
     */
    public void onDiscoveryStart() {
        hasEndpoint = false;
        discoveryStartNanos = System.nanoTime();
        discoveryMetrics = newMetrics(DISCOVERY_OPERATION);
    }

    public void onDiscoverySuccess() {
        hasEndpoint = true;
        endDiscoveryMetrics(true);
    }

    /**
     * Writes a 0 or 1 failure count and the latency under both an outcome name and the combined
     * name, then closes and nulls the unit. Example: failure after 2,000,000 ns gives
     * DiscoveryFailure=1, with DiscoveryFailureLatency and DiscoveryLatency both 2,000,000 ns.
     */
    private void endDiscoveryMetrics(boolean success) {
        if (discoveryMetrics != null) {
            long elapsedTimeNanos = System.nanoTime() - discoveryStartNanos;
            discoveryMetrics.addCount(DISCOVERY_FAILURE_METRIC, success ? 0 : 1, Unit.ONE);
            discoveryMetrics.addTime(success ? DISCOVERY_SUCCESS_LATENCY_METRIC : DISCOVERY_FAILURE_LATENCY_METRIC, elapsedTimeNanos, MetricsConstants.NANOSECONDS);
            discoveryMetrics.addTime(DISCOVERY_LATENCY_METRIC, elapsedTimeNanos, MetricsConstants.NANOSECONDS);
            MetricsUtil.endUnitOfWork(discoveryMetrics, elapsedTimeNanos);
            discoveryMetrics.close();
            discoveryMetrics = null;
        }
    }

    public void onConnectStart() {
        hasCefConnection = false;
        connectStartNanos = System.nanoTime();
        connectMetrics = newMetrics(CONNECT_OPERATION);
    }

    /**
     * The CEF connection to SilkScreen was successful.
     */
    public void onConnectSuccess() {
        hasCefConnection = true;
        // Measured from session start, not from onConnectStart, and overwritten on each success,
        // so after retries it holds the last connect.
        sessionConnectSuccessLatency = System.nanoTime() - sessionStartNanos;
        endConnectMetrics(true);
    }

    /**
     * Same pattern as endDiscoveryMetrics: a 0 or 1 failure count and both latency entries, then
     * the unit is ended, closed and nulled.
     */
    private void endConnectMetrics(boolean success) {
        if (connectMetrics != null) {
            long elapsedTimeNanos = System.nanoTime() - connectStartNanos;
            connectMetrics.addCount(CEF_CONNECT_FAILURE_METRIC, success ? 0 : 1, Unit.ONE);
            connectMetrics.addTime(CEF_CONNECT_LATENCY_METRIC, elapsedTimeNanos, MetricsConstants.NANOSECONDS);
            connectMetrics.addTime(success ? CEF_CONNECT_SUCCESS_LATENCY_METRIC : CEF_CONNECT_FAILURE_LATENCY_METRIC, elapsedTimeNanos, MetricsConstants.NANOSECONDS);
            MetricsUtil.endUnitOfWork(connectMetrics, elapsedTimeNanos);
            connectMetrics.close();
            connectMetrics = null;
        }
    }

    /**
     * Only the first call does work. It starts the watching clock and sends a separate unit
     * holding connect-success latency, time to first frame and a zero connect-failure count, so
     * successful sessions add zeros to that failure rate.
     */
    public void onDataReceived() {
        if (!hasReceivedData) {
            // First data received.
            hasReceivedData = true;
            watchingStartNanos = System.nanoTime();
            Metrics metrics = newMetrics(SESSION_OPERATION);
            long elapsedTimeNanos = System.nanoTime() - sessionStartNanos;
            metrics.addTime(SESSION_CONNECT_SUCCESS_LATENCY_METRIC, sessionConnectSuccessLatency, MetricsConstants.NANOSECONDS);
            metrics.addTime(TIME_TO_FIRST_FRAME_METRIC, elapsedTimeNanos, MetricsConstants.NANOSECONDS);
            metrics.addCount(SilkScreenMetricsManager.SESSION_CONNECT_FAILURE_METRIC, 0, Unit.ONE);
            MetricsUtil.endUnitOfWork(metrics, elapsedTimeNanos);
            metrics.close();
        }
    }

    public void onGoAway(int reason) {
        sessionMetrics.addCount(SERVER_GO_AWAY_METRIC, 1, Unit.ONE);
        // Each go-away is counted twice: once in the total and once under a name built from the
        // reason, e.g. reason 2 gives ServerGoAwayReason_2.
        sessionMetrics.addCount(SERVER_GO_AWAY_METRIC + "Reason_" + reason, 1, Unit.ONE);
    }

    /**
     * Charges a lost connection to the earliest unfinished phase: discovery if there is no
     * endpoint, connect if there is no connection, otherwise a server close once data has flowed.
     * With an endpoint and connection but no data, nothing is added in this first step.
     */
    public void onNoConnection(boolean retrying) {

        if (!hasEndpoint) {
            endDiscoveryMetrics(false);
        } else if (!hasCefConnection) {
            endConnectMetrics(false);
        } else if (hasReceivedData) {
            sessionMetrics.addCount(SERVER_CONNECTION_CLOSE_METRIC, 1, Unit.ONE);
        }

        // Only a final, non-retrying loss before any data marks the session as a connect failure,
        // with latency since construction.
        if (!retrying && !hasReceivedData) {
            // Without a retry, this session has failed to provide any data.
            sessionMetrics.addCount(SESSION_CONNECT_FAILURE_METRIC, 1, Unit.ONE);
            sessionMetrics.addTime(SESSION_CONNECT_FAILURE_LATENCY_METRIC,
                                   System.nanoTime() - sessionStartNanos,
                                   MetricsConstants.NANOSECONDS);
        }

        // Cleared so the next attempt must report discovery and connect success again before a
        // later loss is charged past those phases.
        hasEndpoint = false;
        hasCefConnection = false;
    }

    public void onUserFailureDialog() {
        sessionFailure = true;
    }

    public void onRestart() {
        // Restart counting total watch time.  (No need to update count until we see onStop.)
        watchingStartNanos = System.nanoTime();
    }

    /**
     * Each onRestart/onStop pair adds one WatchingTime entry covering the interval since the last
     * start; nothing is added if no data ever arrived.
     */
    public void onStop() {
        if (hasReceivedData) {
            sessionMetrics.addTime(WATCHING_TIME_METRIC, System.nanoTime() - watchingStartNanos, MetricsConstants.NANOSECONDS);
        }
    }

    /**
     * Records the 0 or 1 failure flag and the total length. The session counts as abandoned when
     * it neither failed by dialog nor received data, e.g. a user leaving before the first frame.
     */
    public void onDestroy() {
        long elapsedTimeNanos = System.nanoTime() - sessionStartNanos;
        sessionMetrics.addCount(SESSION_FAILURE_METRIC, sessionFailure ? 1 : 0, Unit.ONE);
        sessionMetrics.addTime(SilkScreenMetricsManager.SESSION_LENGTH_METRIC, elapsedTimeNanos, MetricsConstants.NANOSECONDS);
        if (!sessionFailure && !hasReceivedData) {
            sessionMetrics.addCount(ABANDONED_COUNT_METRIC, 1, Unit.ONE);
            sessionMetrics.addTime(ABANDONED_LATENCY_METRIC, elapsedTimeNanos, MetricsConstants.NANOSECONDS);
        }
        // Closes the unit the constructor opened; later callbacks write to a closed unit.
        MetricsUtil.endUnitOfWork(sessionMetrics, elapsedTimeNanos);
        sessionMetrics.close();
    }

    /**
     * Each unit from here carries Source=Browser and the given operation.
     */
    private Metrics newMetrics(String operation) {
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Source", SOURCE);
        metrics.addProperty("Operation", operation);
        return metrics;
    }
}
