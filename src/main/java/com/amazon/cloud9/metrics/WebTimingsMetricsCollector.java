/*
 * Turns tab events into metric records for WebView document load times, navigation timings,
 * browser first paint and raw WebView metric batches. A main-frame request stores the page load
 * id, URL and on-cloud flag and resets paint tracking. Later events compare the WebView's current
 * URL with that stored URL; on a mismatch they are recorded under the ".Unknown" suffix with page
 * id "Unknown". A paint-timing record is emitted only once both navigation start and first paint
 * have arrived for the current URL. WebView metric batches go to a buffering executor, which is
 * flushed when a page finishes or errors, or at once if no page load is in progress.
 */
package com.amazon.cloud9.metrics;

import com.amazon.android.webkit.AmazonDocumentLoadTimes;
import com.amazon.android.webkit.AmazonWebTimings;
import com.amazon.android.webkit.AmazonWebViewMetrics;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.BufferingExecutor;
import com.amazon.cloud9.event.BrowserFirstPaintEvent;
import com.amazon.cloud9.event.DocumentLoadTimesEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.WebTimingsEvent;
import com.amazon.cloud9.event.WebViewMetricsReceivedEvent;
import com.amazon.cloud9.experiments.ExperimentManager;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.Map;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * Logs all web timings metrics to the metrics system.
 */
@NonnullByDefault
public class WebTimingsMetricsCollector {      
    static final String PAINT_TIMINGS_OPERATION_PREFIX = "PaintTimings";
    static final String WEBTIMINGS_OPERATION_PREFIX = "WebTimings";
    static final String LOADTIMES_OPERATION_PREFIX = "LoadTimes";
    static final String ONCLOUD_SUFFIX = ".OnCloud";
    static final String OFFCLOUD_SUFFIX = ".OffCloud";
    static final String UNKNOWN_SUFFIX = ".Unknown";
    static final String METRIC_SOURCE = "WebView";
    
    static final String CLOUD_SETTING = "CloudSetting";
    static final String CLOUD_SETTING_ON = "Enabled";
    static final String CLOUD_SETTING_OFF = "Disabled";
    static final String CLOUD_HEALTH = "CloudHealth";
    static final String CLOUD_HEALTH_HEALTHY = "Healthy";
    static final String CLOUD_HEALTH_UNHEALTHY = "Unhealthy";
    static final String CLOUD_SECURE = "CloudSecure";
    static final String CLOUD_SECURE_SSL = "SSL";
    static final String CLOUD_SECURE_NOSSL = "NoSSL";
    
    /**
     * Taken from the latest main-frame request; it picks the OnCloud or OffCloud suffix and makes
     * the TabOnCloud count 1 or 0.
     */
    private boolean isOnCloudPageLoad;
    /**
     * Volatile because it is read when a metrics batch arrives to decide whether to flush now;
     * true from PageStarted until PageFinished or ReceivedError.
     */
    private volatile boolean isInPageLoad = false;
     
    // Best-effort tracking of the most recent main frame request
    private String pageLoadId;
    /**
     * Null until the first main-frame request, so every event before then is recorded as Unknown.
     */
    private String pageUrl;
    
    private final MetricsFactory metricsFactory;
    private final ProxyClient proxyClient;
    /**
     * WebView metric reports queue here until flush hands them to the yielding metrics executor.
     */
    private final BufferingExecutor metricsExecutor = new BufferingExecutor(MetricsExecutors.YIELDING_METRICS_EXECUTOR, 400);
    /**
     * One shared holder for the current page, cleared on each main-frame request.
     */
    private final PaintTimesCollector paintTimesCollector = new PaintTimesCollector();
    
    /**
     * Target unit when StartTime and EndTime samples are turned into dates.
     */
    private static final Unit<?> MILLISECONDS = SI.MILLI(SI.SECOND);
    
    public WebTimingsMetricsCollector(EventManager eventManager,
            ProxyClient proxyClient,
            MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
        this.proxyClient = proxyClient;
        eventManager.register(new TabEventListener());
    }

    /**
     * Runs on both finish and error, so a failed load also releases the metrics buffered during
     * it.
     */
    private void finishPageLoad() {
        isInPageLoad = false;
        // Flush buffered metrics at the end of the page load.
        this.metricsExecutor.flush();
    }
    
    /**
     * Each timing is an offset in seconds from the load start; for example, a start of 10.0 and a
     * commit of 10.25 record commitLoadTime as 0.25 s.
     */
    private void reportLoadTimes(String url, AmazonDocumentLoadTimes loadTimes) {
        TraceEvents.begin("WebTimingsMetricsCollector#reportLoadTimings");
        Metrics metrics = null;
        try {
            metrics = metricsFactory.newMetrics();
            
            String operationSuffix = isOnCloudPageLoad ? ONCLOUD_SUFFIX : OFFCLOUD_SUFFIX;
            String pageLoadId = this.pageLoadId;
            if (url == null || !url.equals(this.pageUrl)) {
                operationSuffix = UNKNOWN_SUFFIX;
                pageLoadId = "Unknown";
            }
            
            metrics.addProperty("Operation", LOADTIMES_OPERATION_PREFIX + operationSuffix);
            metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
            metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageLoadId);
            metrics.addProperty("Source", METRIC_SOURCE);

            double loadStart = loadTimes.getStartLoadTime();
            addTiming("commitLoadTime", loadStart, loadTimes.getCommitLoadTime(), metrics);
            addTiming("finishDocumentLoadTime", loadStart, loadTimes.getFinishDocumentLoadTime(), metrics);
            addTiming("finishLoadTime", loadStart, loadTimes.getFinishLoadTime(), metrics);
            addTiming("firstPaintTime", loadStart, loadTimes.getFirstPaintTime(), metrics);
            addTiming("firstPaintAfterLoadTime", loadStart, loadTimes.getFirstPaintAfterLoadTime(), metrics);
            
            // The end of the load is the latest of the two finish times and the two paint times.
            double maxLoadTime = Math.max(loadTimes.getFinishDocumentLoadTime(), loadTimes.getFinishLoadTime());
            double maxPaintTime = Math.max(loadTimes.getFirstPaintTime(), loadTimes.getFirstPaintAfterLoadTime());
            double maxTime = Math.max(maxLoadTime, maxPaintTime);
            
            // Add Timing and Start/End Time
            double startTime = loadTimes.getRequestTime();
            double endTime = maxTime;
            // Times are taken as seconds, so multiplying by 1000 gives millisecond dates; for a
            // request at 10.0 and a latest time of 11.5, Time is 1.5 s, recorded as 1.5e9 ns.
            metrics.addDate(MetricsConstants.PropertyKey.StartTime.name(), 1000.0 * startTime);
            metrics.addDate(MetricsConstants.PropertyKey.EndTime.name(), 1000.0 * endTime);
            metrics.addTime(MetricsConstants.PropertyKey.Time.name(), (endTime - startTime) * 1e+9,
                    MetricsConstants.NANOSECONDS);
        } finally {
            // Closing in finally records the metrics even if a getter throws partway through, and
            // TraceEvents.end always pairs with the begin above.
            if (metrics != null) {
                metrics.close();
            }
            TraceEvents.end();
        }
    }

    /**
     * Copies every count, time, level and property in the WebView batch into one record, parsing
     * each sample's unit string with Unit.valueOf; the page URL and id arrive already resolved and
     * may be "Unknown".
     */
    private void reportWebViewMetrics(AmazonWebViewMetrics metrics,
            String pageUrl, String pageLoadId) {
        TraceEvents.begin("WebTimingsMetricsCollector#reportWebViewMetrics");
        Metrics m = null;
        try {
            m = metricsFactory.newMetrics();
            
            for (Map.Entry<String, AmazonWebViewMetrics.Sample> e : metrics.getCounts().entrySet()) {
                AmazonWebViewMetrics.Sample sample = e.getValue();
                m.addCount(e.getKey(), sample.getValue(), Unit.valueOf(sample.getUnit()), sample.getCount());
            }
            
            for (Map.Entry<String, AmazonWebViewMetrics.Sample> e : metrics.getTimes().entrySet()) {
                AmazonWebViewMetrics.Sample sample = e.getValue();
                String name = e.getKey();
                // StartTime and EndTime samples become dates converted to milliseconds; for
                // example, a value of 2 in seconds becomes 2000. Every other time keeps its own
                // unit and sample count.
                if (MetricsConstants.PropertyKey.StartTime.name().equals(name) ||
                        MetricsConstants.PropertyKey.EndTime.name().equals(name)) {
                    UnitConverter millisConverter = Unit.valueOf(sample.getUnit()).getConverterTo(MILLISECONDS);
                    m.addDate(name, millisConverter.convert(sample.getValue()));
                } else {
                    m.addTime(name, sample.getValue(), Unit.valueOf(sample.getUnit()), sample.getCount());
                }
            }
            
            for (Map.Entry<String, AmazonWebViewMetrics.Sample> e : metrics.getLevels().entrySet()) {
                AmazonWebViewMetrics.Sample sample = e.getValue();
                m.addLevel(e.getKey(), sample.getValue(), Unit.valueOf(sample.getUnit()), sample.getCount());
            }
            
            for (Map.Entry<String, String> e : metrics.getProperties().entrySet()) {
                m.addProperty(e.getKey(), e.getValue());
            }
            
            m.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageLoadId);
            m.addProperty(MetricsConstants.PropertyKey.PageUrl.name(), pageUrl);
        } finally {
            if (m != null) {
                m.close();
            }
            TraceEvents.end();
        }
    }
    
    /**
     * Records the 18 navigation-timing marks as offsets from navigationStart, plus the experiment
     * property, the cloud status and the TabOnCloud count.
     */
    private void reportPageTimings(String url, AmazonWebTimings timings) {
        TraceEvents.begin("WebTimingsMetricsCollector#reportPageTimings");
        Metrics metrics = null;
        try {
            metrics = metricsFactory.newMetrics();
            
            String operationSuffix = isOnCloudPageLoad ? ONCLOUD_SUFFIX : OFFCLOUD_SUFFIX;
            String pageLoadId = this.pageLoadId;
            if (url == null || !url.equals(this.pageUrl)) {
                operationSuffix = UNKNOWN_SUFFIX;
                pageLoadId = "Unknown";
            }
            
            metrics.addProperty("Operation", WEBTIMINGS_OPERATION_PREFIX + operationSuffix);
            metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
            metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageLoadId);
            metrics.addProperty("Source", METRIC_SOURCE);
            
            double navStart = timings.getNavigationStart();
            addTiming("unloadEventEnd", navStart, timings.getUnloadEventEnd(), metrics);
            addTiming("redirectStart", navStart, timings.getRedirectStart(), metrics);
            addTiming("redirectEnd", navStart, timings.getRedirectEnd(), metrics);
            addTiming("fetchStart", navStart, timings.getFetchStart(), metrics);
            addTiming("domainLookupStart", navStart, timings.getDomainLookupStart(), metrics);
            addTiming("domainLookupEnd", navStart, timings.getDomainLookupEnd(), metrics);
            addTiming("connectStart", navStart, timings.getConnectStart(), metrics);
            addTiming("connectEnd", navStart, timings.getConnectEnd(), metrics);
            addTiming("requestStart", navStart, timings.getRequestStart(), metrics);
            addTiming("responseStart", navStart, timings.getResponseStart(), metrics);
            addTiming("responseEnd", navStart, timings.getResponseEnd(), metrics);
            addTiming("domLoading", navStart, timings.getDomLoading(), metrics);
            addTiming("domInteractive", navStart, timings.getDomInteractive(), metrics);
            addTiming("domContentLoadedEventStart", navStart, timings.getDomContentLoadedEventStart(), metrics);
            addTiming("domContentLoadedEventEnd", navStart, timings.getDomContentLoadedEventEnd(), metrics);
            addTiming("domComplete", navStart, timings.getDomComplete(), metrics);
            addTiming("loadEventStart", navStart, timings.getLoadEventStart(), metrics);
            addTiming("loadEventEnd", navStart, timings.getLoadEventEnd(), metrics);
            
            ExperimentManager.addExperimentPropertyToMetrics(metrics);
            addCloudStatus(metrics);

            metrics.addCount(MetricsConstants.CountKey.TabOnCloud.name(), isOnCloudPageLoad ? 1 : 0, Unit.ONE);
            
            double startTime = timings.getNavigationStart(); // seconds
            // The overall Time runs from navigationStart to loadEventEnd and uses the same
            // seconds-to-milliseconds and seconds-to-nanoseconds scaling as the load times.
            double endTime = timings.getLoadEventEnd();
            metrics.addDate(MetricsConstants.PropertyKey.StartTime.name(), 1000.0 * startTime);
            metrics.addDate(MetricsConstants.PropertyKey.EndTime.name(), 1000.0 * endTime);
            metrics.addTime(MetricsConstants.PropertyKey.Time.name(), (endTime - startTime) * 1e+9,
                    MetricsConstants.NANOSECONDS);
        } finally {
            if (metrics != null) {
                metrics.close();
            }
            TraceEvents.end();
        }
    }
    
    private void updatePaintTimesWithWebTimings(String url, AmazonWebTimings timings) {
        // Timings for any page other than the one last requested are ignored for paint tracking.
        if (url != null && url.equals(pageUrl)) {
             paintTimesCollector.navigationStartTimeSeconds = timings.getNavigationStart();
             reportPaintTimes(url, paintTimesCollector);
        }
    }
    
    private void updatePaintTimesWithFirstPaint(String url, long time) {
        // The same URL guard as for navigation start, so both values belong to the current page.
        if (url != null && url.equals(pageUrl)) {
            paintTimesCollector.firstPaintTimeMs = time;            
            reportPaintTimes(url, paintTimesCollector);
        }
    }
      
    private void reportPaintTimes(String url, PaintTimesCollector paintTimes) {
        // Only report when all data has been received.
        if (paintTimes.navigationStartTimeSeconds != 0.0 && paintTimes.firstPaintTimeMs != 0) {
            TraceEvents.begin("WebTimingsMetricsCollector#reportPaintTimes");
            Metrics metrics = null;
            try {
                metrics = metricsFactory.newMetrics();
                
                String operationSuffix = isOnCloudPageLoad ? ONCLOUD_SUFFIX : OFFCLOUD_SUFFIX;
                String pageLoadId = this.pageLoadId;
                if (url == null || !url.equals(this.pageUrl)) {
                    operationSuffix = UNKNOWN_SUFFIX;
                    pageLoadId = "Unknown";
                }
                
                metrics.addProperty("Operation", PAINT_TIMINGS_OPERATION_PREFIX + operationSuffix);
                metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
                metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageLoadId);
                metrics.addProperty("Source", METRIC_SOURCE);
                
                double navStart = paintTimes.navigationStartTimeSeconds;
                // First paint arrives in milliseconds and navigation start in seconds; for
                // example, 12500 ms becomes 12.5 s, and with a start of 12.0 browserFirstPaintTime
                // is 0.5 s.
                double firstPaintTimeSeconds = paintTimes.firstPaintTimeMs / 1000.0;
                addTiming("browserFirstPaintTime", navStart, firstPaintTimeSeconds, metrics);
                
                ExperimentManager.addExperimentPropertyToMetrics(metrics);
                addCloudStatus(metrics);

                metrics.addCount(MetricsConstants.CountKey.TabOnCloud.name(), isOnCloudPageLoad ? 1 : 0, Unit.ONE);
                
                double startTime = paintTimes.navigationStartTimeSeconds; // seconds
                double endTime = firstPaintTimeSeconds;
                // StartTime uses navStart, the same value as startTime, so the dates and Time span
                // the same interval.
                metrics.addDate(MetricsConstants.PropertyKey.StartTime.name(), 1000.0 * navStart);
                metrics.addDate(MetricsConstants.PropertyKey.EndTime.name(), 1000.0 * endTime);
                metrics.addTime(MetricsConstants.PropertyKey.Time.name(), (endTime - startTime) * 1e+9,
                        MetricsConstants.NANOSECONDS);
            } finally {
                if (metrics != null) {
                    metrics.close();
                }
                TraceEvents.end();
            }
        }
    }
    
    /**
     * CloudSetting is Enabled or Disabled. Only when it is Enabled are CloudHealth (from the
     * proxy's SPDY health) and CloudSecure (SSL or NoSSL) also added.
     */
    private void addCloudStatus(Metrics metrics) {
        if (WebViewSettings.getInstance().useCloud9Proxy()) {
            metrics.addProperty(CLOUD_SETTING, CLOUD_SETTING_ON);
            if (proxyClient.isSpdyHealthy()) {
                metrics.addProperty(CLOUD_HEALTH, CLOUD_HEALTH_HEALTHY);
            } else {
                metrics.addProperty(CLOUD_HEALTH, CLOUD_HEALTH_UNHEALTHY);
            }
            if (WebViewSettings.getInstance().useCloud9ProxySecureConnection()) {
                metrics.addProperty(CLOUD_SECURE, CLOUD_SECURE_SSL);
            } else {
                metrics.addProperty(CLOUD_SECURE, CLOUD_SECURE_NOSSL);
            }
        } else {
            metrics.addProperty(CLOUD_SETTING, CLOUD_SETTING_OFF);
        }
    }

    private static void addTiming(String name, double start, double timing, Metrics metrics) {
        // Negative offsets become zero; for example, a mark of 0.0 against a start of 100.0 gives
        // -100.0, which is recorded as 0 s.
        double duration = timing - start;
        if (duration < 0) {
            // Cap negative durations at zero.
            duration = 0;
        }
        metrics.addTime(name, duration, SI.SECOND);
    }
    
    /**
     * A single instance registered for all eight event types; its handlers read and write the
     * outer collector's page state.
     */
    private class TabEventListener implements 
        BrowserFirstPaintEvent.Listener,
        DocumentLoadTimesEvent.Listener,
        MainFrameRequestedEvent.Listener,
        PageFinishedEvent.Listener,
        PageStartedEvent.Listener,
        ReceivedErrorEvent.Listener,
        WebTimingsEvent.Listener,
        WebViewMetricsReceivedEvent.Listener {

        @Override
        public void handle(MainFrameRequestedEvent event) {
            // This event starts tracking a new page; the paint reset keeps paint values from the
            // previous page from being combined with the new page's values.
            pageLoadId = event.getPageLoadId();
            pageUrl = event.getPageUrl();
            isOnCloudPageLoad = event.isOnCloudPageLoad();
            paintTimesCollector.reset();
        }

        @Override
        public void handle(DocumentLoadTimesEvent event) {
            reportLoadTimes(event.getWebView().getUrl(), event.getLoadTimes());
        }
        
        @Override
        public void handle(WebTimingsEvent event) {
            // The same timings feed both the WebTimings record and the paint-time tracking.
            reportPageTimings(event.getWebView().getUrl(), event.getTimings());
            updatePaintTimesWithWebTimings(event.getWebView().getUrl(), event.getTimings());
        }
        
        @Override
        public void handle(BrowserFirstPaintEvent event) {
            updatePaintTimesWithFirstPaint(event.getWebView().getUrl(), event.getTime());
        }
        
        @Override
        public void handle(WebViewMetricsReceivedEvent event) {
            // URL and page id are resolved now and captured as finals, because by the time the
            // buffered task runs, a newer main-frame request may have replaced the fields.
            final boolean unknownUrlAndLoadId = 
                    WebTimingsMetricsCollector.this.pageUrl == null ||
                    !WebTimingsMetricsCollector.this.pageUrl.equals(event.getWebView().getUrl());
            final String finalPageUrl = unknownUrlAndLoadId?
                    "Unknown" :
                    WebTimingsMetricsCollector.this.pageUrl;
            final String finalPageLoadId = unknownUrlAndLoadId?
                    "Unknown" :
                    WebTimingsMetricsCollector.this.pageLoadId;
            final AmazonWebViewMetrics data = event.getMetrics();
            metricsExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    reportWebViewMetrics(data, finalPageUrl, finalPageLoadId);
                }
            });
                
            // Outside a page load no finish or error event is pending to flush the buffer, so the
            // batch is sent immediately; during a load it waits.
            if (!isInPageLoad) {
                metricsExecutor.flush();
            }
        }
        
        @Override
        public void handle(PageStartedEvent event) {
            isInPageLoad = true;
        }

        @Override
        public void handle(ReceivedErrorEvent event) {
            finishPageLoad();
        }
        
        @Override
        public void handle(PageFinishedEvent event) {
            finishPageLoad();
        }
    }

    /**
     * Mutable holder for the current page's navigation start in seconds and first paint in
     * milliseconds.
     */
    private static class PaintTimesCollector {
        public double navigationStartTimeSeconds;
        public long firstPaintTimeMs;
        
        public PaintTimesCollector() {
            reset();
        }
        
        public void reset() {
            this.navigationStartTimeSeconds = 0;
            this.firstPaintTimeMs = 0;
        }
    }
}
