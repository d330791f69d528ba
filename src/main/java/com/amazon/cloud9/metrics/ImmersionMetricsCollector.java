package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

/**
 * The immersion metrics collector records relevant metrics during
 * the Immersion flow.  The flow is piecewise broken up into loading,
 * detecting, and completing Immersion actions, and the metric collection is
 * done between those pieces.
 */
@NonnullByDefault
public class ImmersionMetricsCollector {
    /** The metric source, to distinguish browser from WebView metrics. */
    public static final String METRIC_SOURCE = "WebView";

    /**
     * Metrics context for the Immersion completion flow.  Each context holds
     * a Metrics object and the start time of the measurement.
     */
    @CheckForNull
    private MetricsContext completionMetrics;

    /** Metrics context for the Immersion detection flow. */
    @CheckForNull
    private MetricsContext detectionMetrics;

    /** Metrics context for the Immersion page load flow. */
    @CheckForNull
    private MetricsContext loadMetrics;

    /** The ID of the most recent page load that requested a main frame load. */
    private String pageLoadId;

    /** The factory used to create new Metrics objects. */
    private final MetricsFactory metricsFactory;

    /**
     * Construct a new instance of the metrics collector.
     *
     * @param metricsFactory the factory used to generate new metrics objects
     *        for tracking Immersion action
     */
    public ImmersionMetricsCollector(MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
    }

    @CheckForNull
    @VisibleForTesting
    MetricsContext getDetectionMetrics() {
        return detectionMetrics;
    }

    @CheckForNull
    @VisibleForTesting
    MetricsContext getLoadMetrics() {
        return loadMetrics;
    }

    @CheckForNull
    @VisibleForTesting
    MetricsContext getCompletionMetrics() {
        return completionMetrics;
    }

    /**
     * Track the page load ID of the most recent main frame load; it is
     * attached to the metrics contexts created afterwards.
     *
     * @param event the event that indicates that a main frame load has been
     *              requested
     */
    public void onMainFrameRequested(MainFrameRequestedEvent event) {
        // The ID is only stored here. Contexts that are already open keep the page ID they were
        // created with.
        this.pageLoadId = event.getPageLoadId();
    }

    /**
     * Record the start of an Immersion URL loading.
     *
     * @param url the URL to be used for the immersion load
     */
    public void recordImmersionLoadStart(String url) {
        // A load start opens two contexts. The load context ends at recordImmersionLoadEnd, while
        // the completion context runs until recordImmersionComplete. Calling this again before
        // those ends replaces both open contexts.
        loadMetrics = recordStart(url);
        completionMetrics = recordStart(url);
    }

    /** Record the final step in Immersion URL load. */
    public void recordImmersionLoadEnd() {
        // Without an open context this does nothing. Clearing the field afterwards makes a
        // repeated end call do nothing, so each context is ended and closed once.
        if (loadMetrics != null) {
            recordEnd(loadMetrics, MetricsConstants.MarkerKey.ImmersionLoadTime);
            loadMetrics = null;
        }
    }

    /**
     * Record the success or failure of the Immersion flow and end the
     * completion measurement.
     */
    public void recordImmersionComplete(boolean success) {
        if (completionMetrics != null) {
            // Success is recorded as a count of 1 or 0 in unit ONE. It must be added before
            // recordEnd, which closes the metrics object.
            completionMetrics.metrics.addCount(
                    MetricsConstants.MarkerKey.ImmersionSuccess.name(),
                    success ? 1 : 0, Unit.ONE);
            recordEnd(completionMetrics,
                    MetricsConstants.MarkerKey.ImmersionCompleteTime);
            completionMetrics = null;
        }
    }

    /** Record the start of the URL filtering logic in the activity. */
    public void recordImmersionDetectionStart(final String url) {
        detectionMetrics = recordStart(url);
    }

    /** Record the end of the URL filtering logic in the activity. */
    public void recordImmersionDetectionEnd() {
        if (detectionMetrics != null) {
            recordEnd(detectionMetrics,
                    MetricsConstants.MarkerKey.ImmersionDetectionTime);
            detectionMetrics = null;
        }
    }

    /** Record whether or not the page is Immersible. */
    public void recordIsPageImmersible(boolean isImmersible) {
        // This is recorded only while a detection is open, between start and end. Calls outside
        // that window are dropped.
        if (detectionMetrics != null) {
            detectionMetrics.metrics.addCount(
                    MetricsConstants.MarkerKey.ImmersionIsImmersible.name(),
                    isImmersible ? 1 : 0, Unit.ONE);
        }
    }

    /** Record whether or not a URL mismatch occurred. */
    public void recordUrlMismatch(boolean urlMismatch) {
        // Like the immersible flag, a mismatch is only recorded while a detection context is open.
        if (detectionMetrics != null) {
            detectionMetrics.metrics.addCount(
                    MetricsConstants.MarkerKey.ImmersionUrlMismatch.name(),
                    urlMismatch ? 1 : 0, Unit.ONE);
        }
    }

    /** End a measurement within a metrics collection context. */
    private void recordEnd(MetricsContext ctx, MetricsConstants.MarkerKey marker) {
        // Elapsed time runs from the context's creation on the nanoTime clock. For example,
        // created at 1_000_000 and ended at 4_500_000 gives 3_500_000 ns. The time must be added
        // before endUnitOfWork, and close must come last.
        long elapsed = System.nanoTime() - ctx.startTimeNanos;
        ctx.metrics.addTime(marker.name(), elapsed, MetricsConstants.NANOSECONDS);
        MetricsUtil.endUnitOfWork(ctx.metrics, elapsed);
        ctx.metrics.close();
    }

    /** Create a new metrics context and return it. */
    @VisibleForTesting
    MetricsContext recordStart(String url) {
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty(MetricsConstants.PropertyKey.Operation.name(),
                MetricsConstants.Operation.ImmersionMode.name());
        metrics.addProperty("Source",
                ImmersionMetricsCollector.METRIC_SOURCE);
        metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
        // If no main frame request has been seen yet, pageLoadId is still null here.
        metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageLoadId);
        return new MetricsContext(metrics);
    }

    /** A metrics object paired with the start time of its measurement. */
    @VisibleForTesting
    static class MetricsContext {
        /** The metrics object for the given context. */
        private final Metrics metrics;

        /** The start time. */
        private final long startTimeNanos;

        /**
         * Construct a new metrics context and initialize the start time when
         * this object is created.
         *
         * @param metrics the metrics object being used.
         */
        public MetricsContext(Metrics metrics) {
            this.metrics = metrics;
            // The clock starts at construction, after recordStart has added its properties, so
            // that setup is not timed.
            this.startTimeNanos = System.nanoTime();
        }

        /**
         * Retrieve the metrics object contained within this context.
         *
         * @return the Metrics object
         */
        public Metrics getMetrics() {
            return metrics;
        }
    }
}
