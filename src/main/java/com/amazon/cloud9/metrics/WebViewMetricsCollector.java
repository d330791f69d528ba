/*
 * Builds per-page-load metric records for a browser WebView from tab events. A main-frame request
 * closes any open record as a redirect, then opens a new one with URL, page id, cloud flag, Wi-Fi,
 * startup and cache details. A document-load event adds an intermediate time, and a page-finished
 * or error event adds the final timing, uptime and proxy details and closes the record.
 * Unresponsive tabs get their own record, closed at once. Time spent on the previous URL is
 * reported at the next page start only if a URL override or prerender update set a flag first.
 */
package com.amazon.cloud9.metrics;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.DocumentLoadFinishedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.ShouldOverrideUrlLoadingRequest;
import com.amazon.cloud9.event.TabUnresponsiveEvent;
import com.amazon.cloud9.event.UpdatePrerenderPageInfoEvent;
import com.amazon.cloud9.experiments.ExperimentManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.base.Strings;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

@NonnullByDefault
public class WebViewMetricsCollector {

    public static final String METRIC_SOURCE = "WebView";
    public static final String PAGE_LOAD_OPERATION_ON_CLOUD = "pageLoadOnCloud";
    public static final String PAGE_LOAD_OPERATION_OFF_CLOUD = "pageLoadOffCloud";
    public static final String TAB_UNRESPONSIVE_OPERATION = "tabUnresponsive";
    public static final String TAB_UNRESPONSIVE_OPERATION_NEW_RECOVERY = "tabUnresponsiveRecoveryFix";
    public static final String IS_COLD_LOAD_METRIC = "IsColdLoad";
    public static final String IS_CACHE_LOADED_METRIC = "IsCacheLoaded";
    private static final String CACHE_INIT_TIME_METRIC = "CacheInitTimeNanos";
    public static final String WIFI_SIGNAL_STRENGTH_METRIC = "WifiSignalStrength";
    public static final String WIFI_LINK_SPEED_METRIC = "WifiLinkSpeed";
    public static final String ERROR_COUNT_ALL = "err.All";
    public static final String ERROR_COUNT_FOREGROUND = "err.Foreground";
    public static final String ERROR_COUNT_BACKGROUND = "err.Background";
    public static final String LAST_URL_METRIC = "LastUrl";
    public static final String LAST_PAGE_LOAD_ID_METRIC = "LastPageLoadId";
    public static final String TIME_SPENT_ON_LAST_URL_METRIC = "TimeSpentOnLastUrl";
    private static final String DEVICE_UP_TIME_METRIC = "DeviceUpTimeMillis";
    private static final String APP_UP_TIME_METRIC = "AppUpTimeNanos";
    public static final String IS_CRASH_RECOVERY_METRIC = "IsCrashRecovery";
    public static final String SECURE_SPDY = "SecureSpdy";
    public static final String ORIGINAL_PAGE_URL = "OrignalPageUrl";

    /**
     * Static, so it is shared by every collector in the process: the first page start from any
     * instance reports a cold load and clears it.
     */
    private static boolean isColdLoad = true;
    /**
     * Set by flagAsCrashRecovery and reported once, by the next page start on any instance, which
     * then clears it.
     */
    private static boolean isCrashRecovery = false;

    public static void flagAsCrashRecovery() {
        isCrashRecovery = true;
    }

    private final MetricsFactory metricsFactory;
    @CheckForNull
    private final WifiManager wifiManager;
    @CheckForNull
    private final DeviceMetricsCache metricsCache;
    /**
     * The open record for the current page load; null before the first page start and after
     * pageFinished closes it, which documentLoadFinished and pageFinished both check.
     */
    @CheckForNull
    private Metrics metrics;
    /**
     * nanoTime taken in pageStarted; every duration in the page-load record is measured from it.
     */
    private long startTimeNanos;
    /**
     * Set by URL-override and prerender events and cleared at each page start, so dwell time on
     * the previous URL is reported at most once per flag.
     */
    private boolean shouldLogLastUrlMetrics;
    /**
     * Set in the constructor so a prerender update that arrives before any page start still has a
     * start time to measure from.
     */
    private long lastPageStartedNanoTime;
    private String lastUrl;
    private String lastPageLoadId;

    public WebViewMetricsCollector(EventManager eventManager,
                                   MetricsFactory metricsFactory,
                                   @CheckForNull WifiManager wifiManager,
                                   @CheckForNull DeviceMetricsCache metricsCache) {
        this.metricsFactory = metricsFactory;
        this.wifiManager = wifiManager;
        this.metricsCache = metricsCache;
        shouldLogLastUrlMetrics = false;
        lastPageStartedNanoTime = System.nanoTime();
        // Handlers are reached only through this listener, so events flow to the collector as soon
        // as it is constructed.
        eventManager.register(new TabEventListener());
    }
    private void addWifiInfoToMetrics() {
        // With no manager, Wi-Fi disabled or no connection info, the record simply gets no Wi-Fi
        // properties.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                // Only called from pageStarted, after the record has been created.
                assert metrics != null;
                metrics.addProperty(WIFI_SIGNAL_STRENGTH_METRIC, Integer.toString(connectionInfo.getRssi()));
                metrics.addProperty(WIFI_LINK_SPEED_METRIC, Integer.toString(connectionInfo.getLinkSpeed()));
            }
        }
    }

    private void addStartupMetrics() {
        if (isColdLoad) {
            isColdLoad = false;
            assert metrics != null;
            metrics.addCount(IS_COLD_LOAD_METRIC, 1, Unit.ONE);
            // A zero or negative initialization time is treated as not measured and omitted.
            if (BrowserApplication.getCacheInitializationTimeNanos() > 0) {
                metrics.addTime(CACHE_INIT_TIME_METRIC, BrowserApplication.getCacheInitializationTimeNanos(), MetricsConstants.NANOSECONDS);
            }
        }

        if (isCrashRecovery) {
            isCrashRecovery = false;
            assert metrics != null;
            metrics.addCount(IS_CRASH_RECOVERY_METRIC, 1, Unit.ONE);
        }

    }

    private void pageStarted(MainFrameRequestedEvent event) {
        // Replaces the field; the MainFrameRequested handler calls pageFinished first, so any
        // earlier record is already closed.
        metrics = metricsFactory.newMetrics();
        startTimeNanos = System.nanoTime();
        metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), event.getPageUrl());
        metrics.addProperty("Source", METRIC_SOURCE);
        metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), event.getPageLoadId());

        boolean onCloud = event.isOnCloudPageLoad();
        metrics.addCount(MetricsConstants.CountKey.TabOnCloud.name(), onCloud ? 1 : 0, Unit.ONE);
        metrics.addProperty("Operation", onCloud ? PAGE_LOAD_OPERATION_ON_CLOUD
                                                 : PAGE_LOAD_OPERATION_OFF_CLOUD);

        // Example: previous page started at 1,000,000,000 ns and this one at 4,500,000,000 ns, so
        // TimeSpentOnLastUrl is 3,500,000,000 ns; skipped if the previous URL or page id is still
        // unknown.
        if (shouldLogLastUrlMetrics) {
            if (lastUrl != null && lastPageLoadId != null) {
                metrics.addProperty(LAST_URL_METRIC, lastUrl);
                metrics.addProperty(LAST_PAGE_LOAD_ID_METRIC, lastPageLoadId);
                metrics.addTime(TIME_SPENT_ON_LAST_URL_METRIC, System.nanoTime() - lastPageStartedNanoTime, MetricsConstants.NANOSECONDS);
            }
        }
        // Remembered for the next report; clearing the flag means a later main-frame request
        // without an override or prerender update reports no dwell time.
        lastUrl = event.getPageUrl();
        lastPageLoadId = event.getPageLoadId();
        shouldLogLastUrlMetrics = false;
        // Tracked separately from startTimeNanos because it measures dwell time, not load time,
        // and a prerender update can change lastUrl without resetting it.
        lastPageStartedNanoTime = System.nanoTime();
        addWifiInfoToMetrics();
        addStartupMetrics();

        assert metrics != null;
        metrics.addCount(IS_CACHE_LOADED_METRIC, (BrowserApplication.isCacheLoaded() ? 1 : 0), Unit.ONE);

        if (metricsCache != null) {
            assert metrics != null;
            metricsCache.populateMetrics(metrics);
        }
    }

    private void documentLoadFinished() {
        // Nothing to do if the record was already closed, for example by an earlier error or
        // finish event.
        if (metrics != null) {
            long endTimeNanos = System.nanoTime();
            metrics.addTime(MetricsConstants.DurationKey.DocumentLoadFinished.name(),
                            endTimeNanos - startTimeNanos,
                            MetricsConstants.NANOSECONDS);
        }
    }

    /**
     * Adds the final timings under the given marker, then ends and closes the record; repeat calls
     * for the same load do nothing because the field is nulled.
     */
    private void pageFinished(MetricsConstants.MarkerKey type, String url) {
        TraceEvents.begin("WebViewMetricsCollector#pageFinished");
        try {
            if (metrics != null) {
                long endTimeNanos = System.nanoTime();
                // Example: start at 2,000,000 ns and end at 9,000,000 ns gives 7,000,000 ns under
                // the marker name, for example PageLoadEnd.
                metrics.addTime(type.name(), endTimeNanos - startTimeNanos, MetricsConstants.NANOSECONDS);
                // Records total device uptime in milliseconds as a time value, not an interval
                // from page start.
                metrics.addTime(DEVICE_UP_TIME_METRIC, SystemClock.uptimeMillis(), MetricsConstants.MILLISECONDS);
                // Time since the application's cold start, measured on the same nanoTime clock.
                metrics.addTime(APP_UP_TIME_METRIC, (System.nanoTime() - BrowserApplication.getColdStartTimeNanos()), MetricsConstants.NANOSECONDS);
                if (metricsCache != null) {
                    metricsCache.populateMostVisitedMetric(metrics, url);
                }
                // Experiment properties and the SecureSpdy count are added only when the proxy is
                // in use.
                if(WebViewSettings.getInstance().useCloud9Proxy()) {
                    ExperimentManager.addExperimentPropertyToMetrics(metrics);
                    boolean isSecureSpdy = WebViewSettings.getInstance().useCloud9ProxySecureConnection();
                    assert metrics != null;
                    metrics.addCount(SECURE_SPDY, isSecureSpdy ? 1.0 : 0, Unit.ONE);
                }
                // The unit of work uses the same duration as the marker, then the record is closed
                // and dropped so later finish events for this load are ignored.
                MetricsUtil.endUnitOfWork(metrics, endTimeNanos - startTimeNanos);
                metrics.close();
                metrics = null;
            }
        } finally {
            TraceEvents.end("WebViewMetricsCollector#pageFinished");
        }
    }

    private void onTabUnresponsive(TabUnresponsiveEvent event) {
        // A local record, independent of the page-load field, so it neither closes nor changes the
        // current page-load record.
        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Source", METRIC_SOURCE);
        if (event.isNewCrashMetricsBehavior()) {
            metrics.addProperty("Operation", TAB_UNRESPONSIVE_OPERATION_NEW_RECOVERY);
        } else {
            metrics.addProperty("Operation", TAB_UNRESPONSIVE_OPERATION);
        }
        metrics.addCount(MetricsConstants.PropertyKey.BackForwardListSize.name(), event.getBackForwardList().getSize(), Unit.ONE);
        metrics.addProperty(MetricsConstants.PropertyKey.PageTransitionType.name(), event.getPageTransitionType().name());
        metrics.addCount(MetricsConstants.CountKey.TerminatedWebviews.name(), event.wasTerminated() ? 1 : 0, Unit.ONE);
        metrics.addCount(ERROR_COUNT_ALL, 1, Unit.ONE);

        // Foreground and background counts are exclusive; URLs are attached only for foreground
        // tabs, with null turned into an empty string.
        if (event.wasInForeground()) {
            metrics.addCount(ERROR_COUNT_FOREGROUND, 1, Unit.ONE);
            metrics.addProperty(MetricsConstants.PropertyKey.PageUrl.name(), Strings.nullToEmpty(event.getUrl()));
            metrics.addProperty(ORIGINAL_PAGE_URL, Strings.nullToEmpty(event.getOriginalUrl()));
        } else {
            metrics.addCount(ERROR_COUNT_BACKGROUND, 1, Unit.ONE);
        }
        // The generic error count is added only when the tab was selected.
        if (event.wasTabSelected()) {
            metrics.addCount("error", 1, Unit.ONE);
        }

        metrics.close();
    }

    /**
     * Inner class, so every handler works on the enclosing collector's shared fields.
     */
    private class TabEventListener implements
            DocumentLoadFinishedEvent.Listener,
            MainFrameRequestedEvent.Listener,
            PageFinishedEvent.Listener,
            ReceivedErrorEvent.Listener,
            ShouldOverrideUrlLoadingRequest.Listener,
            TabUnresponsiveEvent.Listener,
            UpdatePrerenderPageInfoEvent.Listener {

        @Override
        public void handle(ReceivedErrorEvent event) {
            // A load error ends the open record under the PageLoadError marker.
            pageFinished(MetricsConstants.MarkerKey.PageLoadError, event.getFailingUrl());
        }

        @Override
        public void handle(MainFrameRequestedEvent event) {
            // Order matters: the open record is closed as a redirect before pageStarted replaces
            // it, so no record is left unclosed.
            pageFinished(MetricsConstants.MarkerKey.PageRedirect, event.getPageUrl());
            pageStarted(event);
        }

        @Override
        public void handle(PageFinishedEvent event) {
            pageFinished(MetricsConstants.MarkerKey.PageLoadEnd, event.getUrl());
        }

        @Override
        public void handle(DocumentLoadFinishedEvent event) {
            documentLoadFinished();
        }

        @Override
        public void handle(TabUnresponsiveEvent event){
            onTabUnresponsive(event);
        }

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(
               value="NP_BOOLEAN_RETURN_NULL",
               justification="ShouldOverrideUrl can handle null boolean return types"
        )
        public Boolean handle(ShouldOverrideUrlLoadingRequest event) {
            // The next page start will report metrics for the last URL.
            shouldLogLastUrlMetrics = true;
            // Returns null instead of an override decision; setting the flag is the handler's only
            // effect.
            return null;
        }

        @Override
        public void handle(UpdatePrerenderPageInfoEvent event) {
            // The URL and page id come from the wrapped main-frame event, but the start time is
            // not reset, so the reported dwell time runs from the last page start or from
            // construction.
            lastUrl = event.getMainFrameRequestedEvent().getPageUrl();
            lastPageLoadId = event.getMainFrameRequestedEvent().getPageLoadId();
            shouldLogLastUrlMetrics = true;
        }
    }

}
