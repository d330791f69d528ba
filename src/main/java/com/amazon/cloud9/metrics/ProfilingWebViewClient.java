/*
 * Wraps another web view client, forwarding each callback to the delegate and timing it with
 * System.nanoTime so that per-load callback costs can be reported as metrics. onPageStarted opens
 * a fresh trace. The other timed callbacks add their elapsed nanoseconds to the current trace,
 * creating one if none exists. When onPageFinished (with a trace present) or onReceivedError
 * arrives with a non-null URL, pageFinished turns the trace into a Metrics report and clears it.
 * Creating, replacing and reporting the shared trace happen under this object's monitor.
 * Navigation and page-load KPI timings are also started, stopped or cancelled alongside these
 * callbacks.
 */
package com.amazon.cloud9.metrics;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

import com.amazon.android.webkit.AmazonAuthHandler;
import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebResourceResponse;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.metrics.kpi.KPI;
import com.amazon.cloud9.metrics.kpi.KpiMetricsCollector;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.annotation.CheckForNull;

/**
 * A decorator class for {@link AmazonWebViewClient} which tracks how much time is spent on different
 * callback handling.
 */
@NonnullByDefault
public class ProfilingWebViewClient extends AmazonWebViewClient {
    /**
     * Only these six callback times are written to the report under their own names; the remaining
     * trace fields only contribute to TOTAL_TIME_METRIC.
     */
    public static final String ON_COMPLETED_URL_REQUEST_TIME_METRIC = "onCompletedUrlRequestTime";
    public static final String ON_BEFORE_MAIN_FRAME_URL_REQUEST_TIME_METRIC = "onBeforeMainFrameUrlRequestTime";
    public static final String ON_PAGE_STARTED_TIME_METRIC = "onPageStartedTime";
    public static final String ON_LOAD_RESOURCE_TIME_METRIC = "onLoadResourceTime";
    public static final String ON_PAGE_FINISHED_TIME_METRIC = "onPageFinishedTime";
    public static final String SHOULD_INTERCEPT_REQUEST_TIME_METRIC = "shouldInterceptRequestTime";
    /**
     * Name under which the sum of all nineteen trace fields is reported, in nanoseconds.
     */
    public static final String TOTAL_TIME_METRIC = "WebViewClient";

    /**
     * Container for the sub-trace of a page load
     */
    private static final class PageLoadTrace {

        /**
         * Each field accumulates nanoseconds spent inside the delegate for one callback; repeated
         * callbacks add to the same field, so three onLoadResource calls of 1 ms each leave
         * onLoadResourceTime at 3,000,000.
         */
        public long doUpdateVisitedHistoryTime = 0;
        public long shouldOverrideUrlLoadingTime = 0;
        public long onLoadResourceTime = 0;
        public long onPageFinishedTime = 0;
        public long onDocumentLoadFinishedTime = 0;
        public long onPageStartedTime = 0;
        public long onReceivedErrorTime = 0;
        public long onReceivedHttpAuthRequestTime = 0;
        public long onReceivedSsoAuthRequestTime = 0;
        public long onReceivedSslErrorTime = 0;
        public long onReceivedLoginRequestTime = 0;
        public long onFormResubmissionTime = 0;
        public long onTooManyRedirectsTime = 0;
        public long shouldOverrideKeyEventTime = 0;
        public long onUnhandledKeyEventTime = 0;
        public long onScaleChangedTime = 0;
        public long shouldInterceptRequestTime = 0;
        public long onBeforeMainFrameUrlRequestTime = 0;
        public long onCompletedUrlRequestTime = 0;

        /**
         * Moment the trace was created, used by pageFinished as the start of the whole load's
         * duration.
         */
        public final long startTime;

        public PageLoadTrace(final long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Fixed Operation and Source property values attached to every report.
     */
    private static final String OPERATION = "pageLoadCallbacks";
    private static final CharSequence METRIC_SOURCE = "WebViewClient";

    private final AmazonWebViewClient delegate;
    private final MetricsFactory metricsFactory;
    /**
     * Volatile because it is written in onBeforeMainFrameUrlRequest outside the monitor and read
     * in pageFinished; it stays null until the first main-frame request and is never reset between
     * loads.
     */
    private volatile String pageLoadId;

    /**
     * Null between a finished report and the next callback; replaced by pageStarted or created on
     * demand by getTrace.
     */
    @CheckForNull
    private PageLoadTrace trace = null;

    /**
     * Creates a client that forwards all callbacks to {@code delegate} and reports their timings.
     *
     * @param delegate
     *            the client receiving the callbacks.
     */
    public ProfilingWebViewClient(final AmazonWebViewClient delegate, final MetricsFactory metricsFactory) {
        super();
        this.delegate = delegate;
        this.metricsFactory = metricsFactory;
    }

    /**
     * Any trace still open is discarded without being reported, so times from an unfinished
     * previous load are lost.
     */
    private synchronized void pageStarted() {
        trace = new PageLoadTrace(System.nanoTime());
    }

    private synchronized void pageFinished(final AmazonWebView webView, @CheckForNull final String url) {
        // A report is produced only when a trace exists and a URL is known. Otherwise the trace is
        // left untouched and keeps accumulating. Clearing the field first means a second finish
        // for the same load, such as onPageFinished after onReceivedError, finds no trace and
        // reports nothing.
        final PageLoadTrace trace = this.trace;
        if(trace != null && url != null) {
            this.trace = null;
            final long endTime = System.nanoTime();
            final Metrics report = metricsFactory.newMetrics();

            // Required properties
            report.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
            report.addProperty("Source", METRIC_SOURCE);
            report.addProperty("Operation", OPERATION);
            report.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageLoadId);

            // The total covers every trace field: the six passed through reportTime are also
            // reported individually, and the thirteen added below appear only in this sum.
            long totalTime = 0;
            totalTime += reportTime(report, ON_BEFORE_MAIN_FRAME_URL_REQUEST_TIME_METRIC, trace.onBeforeMainFrameUrlRequestTime);
            totalTime += reportTime(report, ON_COMPLETED_URL_REQUEST_TIME_METRIC, trace.onCompletedUrlRequestTime);
            totalTime += reportTime(report, ON_PAGE_STARTED_TIME_METRIC, trace.onPageStartedTime);
            totalTime += reportTime(report, ON_LOAD_RESOURCE_TIME_METRIC, trace.onLoadResourceTime);
            totalTime += reportTime(report, ON_PAGE_FINISHED_TIME_METRIC, trace.onPageFinishedTime);
            totalTime += reportTime(report, SHOULD_INTERCEPT_REQUEST_TIME_METRIC, trace.shouldInterceptRequestTime);

            totalTime += trace.doUpdateVisitedHistoryTime;
            totalTime += trace.shouldOverrideUrlLoadingTime;
            totalTime += trace.onDocumentLoadFinishedTime;
            totalTime += trace.onReceivedErrorTime;
            totalTime += trace.onReceivedHttpAuthRequestTime;
            totalTime += trace.onReceivedSsoAuthRequestTime;
            totalTime += trace.onReceivedSslErrorTime;
            totalTime += trace.onReceivedLoginRequestTime;
            totalTime += trace.onFormResubmissionTime;
            totalTime += trace.onTooManyRedirectsTime;
            totalTime += trace.shouldOverrideKeyEventTime;
            totalTime += trace.onUnhandledKeyEventTime;
            totalTime += trace.onScaleChangedTime;

            // Sums only time spent inside callbacks. For example, onPageStarted at 2 ms plus
            // onLoadResource at 3 ms gives 5 ms here, while the unit of work below may span
            // hundreds of milliseconds of wall time.
            report.addTime(TOTAL_TIME_METRIC, totalTime, MetricsConstants.NANOSECONDS);
            // Wall time from trace creation to this finish, including gaps between callbacks; if
            // the trace was created lazily, the span starts at the first callback rather than at
            // onPageStarted.
            MetricsUtil.endUnitOfWork(report, endTime - trace.startTime);
            report.close();
        }
    }

    /**
     * Records one named time and returns it unchanged, so the caller can add it to the total in
     * the same expression.
     */
    private long reportTime(final Metrics metrics, final String field, final long time) {
        metrics.addTime(field, time, MetricsConstants.NANOSECONDS);
        return time;
    }

    /**
     * A trace created here takes the current time as its startTime, so the reported load duration
     * begins at whichever callback arrived first.
     */
    private synchronized PageLoadTrace getTrace() {
        if (trace == null) {
            // No onPageStarted was received for this load, so start the trace now
            trace = new PageLoadTrace(System.nanoTime());
        }
        return trace;
    }

    /**
     * Forwarded without timing.
     */
    @Override
    public void invalidateNavigationUrl() {
        delegate.invalidateNavigationUrl();
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality and hashing follow the delegate, so the wrapper also equals any object that the
        // delegate equals.
        return obj == this || delegate.equals(obj);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public void doUpdateVisitedHistory(final AmazonWebView view, final String url, final boolean isReload) {
        // The same pattern is used for every timed callback: start the clock, call the delegate,
        // and add the elapsed time in finally, so the time is recorded even when the delegate
        // throws.
        final long startTime = System.nanoTime();
        try {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        } finally {
            getTrace().doUpdateVisitedHistoryTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final AmazonWebView view, final String url) {
        final long startTime = System.nanoTime();
        // Starts the link-tap KPI at the navigation decision; onPageFinished stops it, and
        // onReceivedError cancels it.
        KpiMetricsCollector.startTimingKpi(KPI.TAP_LINK_TO_PAGELOAD, startTime);
        try {
            // The delegate's decision is returned unchanged; the finally block still records the
            // time before returning.
            return delegate.shouldOverrideUrlLoading(view, url);
        } finally {
            getTrace().shouldOverrideUrlLoadingTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onLoadResource(final AmazonWebView view, final String url) {
        final long startTime = System.nanoTime();
        try {
            delegate.onLoadResource(view, url);
        } finally {
            getTrace().onLoadResourceTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onPageFinished(final AmazonWebView view, @CheckForNull final String url) {
        final long startTime = System.nanoTime();
        try {
            // The delegate runs before the trace check, so its time is measured even when no
            // report follows.
            delegate.onPageFinished(view, url);
        } finally {
            // The trace is checked under the monitor so that a finish arriving after
            // onReceivedError has already reported does not create an empty trace through
            // getTrace. pageFinished re-enters the same monitor, which Java allows.
            synchronized (this) {
                if (trace != null) {
                    // The time is added before pageFinished reads the trace, so this callback's
                    // cost appears in the same report.
                    getTrace().onPageFinishedTime += (System.nanoTime() - startTime);
                    pageFinished(view, url);
                }
            }
            // Stopped whether or not a trace existed, ending every load-related KPI that was
            // started for this navigation.
            KpiMetricsCollector.stopTimingKpi(
                KPI.LOAD_PAGE,
                KPI.TAP_LINK_TO_PAGELOAD,
                KPI.LOAD_ENTRY_FROM_BOOKMARKS,
                KPI.LOAD_ENTRY_FROM_HISTORY,
                KPI.LOAD_ENTRY_FROM_SAVED_PAGES,
                KPI.ACCESS_WEBSITE,
                KPI.ACCESS_WEBSITE_WHILE_DOWNLOADING_FILE,
                KPI.ACCESS_WEBSITE_WHILE_ON_CALL,
                KPI.ACCESS_WEBSITE_WHILE_STREAMING_AUDIO
            );
        }
    }

    @Override
    public void onDocumentLoadFinished(final AmazonWebView view) {
        final long startTime = System.nanoTime();
        try {
            delegate.onDocumentLoadFinished(view);
        } finally {
            getTrace().onDocumentLoadFinishedTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onPageStarted(final AmazonWebView view, final String url, final Bitmap favicon) {
        // The same timestamp starts the KPI and this callback's timing, so onPageStartedTime also
        // includes the KPI call and trace creation.
        final long startTime = System.nanoTime();
        // The page load KPI starts with onPageStarted
        KpiMetricsCollector.startTimingKpi(KPI.LOAD_PAGE, startTime);
        // The trace is opened before calling the delegate, so the delegate's time lands in the new
        // load's trace rather than in the previous one.
        pageStarted();

        try {
            delegate.onPageStarted(view, url, favicon);
        } finally {
            getTrace().onPageStartedTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onReceivedError(final AmazonWebView view, final int errorCode, final String description,
            @CheckForNull final String failingUrl) {
        final long startTime = System.nanoTime();
        try {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        } finally {
            getTrace().onReceivedErrorTime += (System.nanoTime() - startTime);
        }
        // Make sure we are finishing the report
        pageFinished(view, failingUrl);
        // Cancel KPI timings since the load failed
        KpiMetricsCollector.cancelTimingKpi(
            KPI.LOAD_PAGE,
            KPI.TAP_LINK_TO_PAGELOAD,
            KPI.LOAD_ENTRY_FROM_BOOKMARKS,
            KPI.LOAD_ENTRY_FROM_HISTORY,
            KPI.LOAD_ENTRY_FROM_SAVED_PAGES,
            KPI.ACCESS_WEBSITE,
            KPI.ACCESS_WEBSITE_WHILE_DOWNLOADING_FILE,
            KPI.ACCESS_WEBSITE_WHILE_ON_CALL,
            KPI.ACCESS_WEBSITE_WHILE_STREAMING_AUDIO
        );
    }

    @Override
    public void onReceivedHttpAuthRequest(final AmazonWebView view, final AmazonHttpAuthHandler handler,
            final String host, final String realm) {
        final long startTime = System.nanoTime();
        try {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        } finally {
            getTrace().onReceivedHttpAuthRequestTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onReceivedSsoAuthRequest(final AmazonWebView view, final AmazonAuthHandler handler,
            final String host, final String realm) {
        final long startTime = System.nanoTime();
        try {
            delegate.onReceivedSsoAuthRequest(view, handler, host, realm);
        } finally {
            getTrace().onReceivedSsoAuthRequestTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onReceivedSslError(final AmazonWebView view, final AmazonSslErrorHandler sslErrorHandler,
            final SslError sslError) {
        final long startTime = System.nanoTime();
        try {
            delegate.onReceivedSslError(view, sslErrorHandler, sslError);
        } finally {
            getTrace().onReceivedSslErrorTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onReceivedLoginRequest(final AmazonWebView view, final String realm, final String account,
            final String args) {
        final long startTime = System.nanoTime();
        try {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        } finally {
            getTrace().onReceivedLoginRequestTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onFormResubmission(final AmazonWebView view, final Message dontResend, final Message resend) {
        final long startTime = System.nanoTime();
        try {
            delegate.onFormResubmission(view, dontResend, resend);
        } finally {
            getTrace().onFormResubmissionTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onTooManyRedirects(final AmazonWebView view, final Message cancelMsg, final Message continueMsg) {
        final long startTime = System.nanoTime();
        try {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        } finally {
            getTrace().onTooManyRedirectsTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(final AmazonWebView view, final KeyEvent event) {
        final long startTime = System.nanoTime();
        try {
            return delegate.shouldOverrideKeyEvent(view, event);
        } finally {
            getTrace().shouldOverrideKeyEventTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onUnhandledKeyEvent(final AmazonWebView view, final KeyEvent event) {
        final long startTime = System.nanoTime();
        try {
            delegate.onUnhandledKeyEvent(view, event);
        } finally {
            getTrace().onUnhandledKeyEventTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public void onScaleChanged(final AmazonWebView view, final float oldScale, final float newScale) {
        final long startTime = System.nanoTime();
        try {
            delegate.onScaleChanged(view, oldScale, newScale);
        } finally {
            getTrace().onScaleChangedTime += (System.nanoTime() - startTime);
        }
    }

    @Override
    public AmazonWebResourceResponse shouldInterceptRequest(final AmazonWebView view, final String url) {
        final long startTime = System.nanoTime();
        try {
            return delegate.shouldInterceptRequest(view, url);
        } finally {
            synchronized (this) {
                // Unlike the other callbacks, this increment is done while holding the monitor.
                getTrace().shouldInterceptRequestTime += (System.nanoTime() - startTime);
            }
        }
    }

    @Override
    public void onBeforeMainFrameUrlRequest(final AmazonUrlRequest request) {
        final long startTime = System.nanoTime();
        try {
            delegate.onBeforeMainFrameUrlRequest(request);
        } finally {
            getTrace().onBeforeMainFrameUrlRequestTime += (System.nanoTime() - startTime);
        }

        // Checked only when the runtime has assertions enabled.
        assert request.isMainFrame();
        // The page load id is taken after the delegate runs and is attached to whatever report is
        // produced next; a later main-frame request overwrites it.
        this.pageLoadId = request.getPageLoadId();
    }

    @Override
    public void onCompletedUrlRequest(final AmazonUrlRequest request) {
        final long startTime = System.nanoTime();
        try {
            delegate.onCompletedUrlRequest(request);
        } finally {
            getTrace().onCompletedUrlRequestTime += (System.nanoTime() - startTime);
        }
    }
}
