/*
 * Pulls metric records from the web view's metrics manager and republishes each one as its own
 * Metrics unit of work. run hands the manager a listener, and every record delivered to that
 * listener goes through reportIronMetrics. Records without a "Provider" property are dropped. The
 * rest are tagged with source "Iron", use the provider as their operation, and carry over every
 * property and every count, time and level sample. Each record's Metrics object is closed after
 * its samples are added, and each report call sits inside one trace section.
 */
package com.amazon.cloud9.metrics;

import com.amazon.android.webkit.AmazonMetricsManager;
import com.amazon.android.webkit.AmazonWebViewMetrics;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.ArrayList;
import java.util.Map;

import javax.measure.unit.Unit;

/**
 * Runnable that fetches iron metrics from webview layer and records them
 * through the metrics factory.
 */
@NonnullByDefault
class IronMetricsRunnable implements Runnable {
    /** Sub operation key. */
    private static final String METRICS_PROVIDER = "Provider";
    /** The metric source. */
    private static final String METRIC_SOURCE = "Iron";

    /** The metrics manager instance that will give us the iron metrics. */
    private final AmazonMetricsManager metricsManager;
    /** The destination for the metrics. */
    private final MetricsFactory metricsFactory;

    public IronMetricsRunnable(
        final AmazonMetricsManager metricsManager,
        final MetricsFactory metricsFactory
    ) {
        this.metricsManager = metricsManager;
        this.metricsFactory = metricsFactory;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Reporting happens inside the callback the manager invokes, one reportIronMetrics call
        // per delivered record.
        metricsManager.getMetrics(
            new AmazonMetricsManager.GetMetricsResultListener() {
                @Override
                public void onGetMetrics(
                    ArrayList<AmazonWebViewMetrics> metrics
                ) {
                    // A null list from the manager reports nothing.
                    if (metrics != null) {
                        for (AmazonWebViewMetrics metric : metrics) {
                            reportIronMetrics(metric);
                        }
                    }
                }
            });
    }

    /**
     * Reports an instance of {@link AmazonWebViewMetrics} to the metrics sink.
     * @param metric the metrics to report
     */
    private void reportIronMetrics(AmazonWebViewMetrics metric) {
        TraceEvents.begin("IronMetricsRunnable#reportIronMetrics");
        if (metric.getProperties() == null ||
            !metric.getProperties().containsKey(METRICS_PROVIDER)) {
            //Does not have a provider, do not report
            TraceEvents.end();
            // The trace section begun above is ended here because this early return lies outside
            // the try whose finally ends it on the other paths.
            return;
        }

        Metrics metrics = null;
        try {
            metrics = metricsFactory.newMetrics();
            //Record the METRIC SOURCE
            metrics.addProperty("Source",
                METRIC_SOURCE);
            //Use the PROVIDER as the OPERATION
            String operation = metric.getProperties().get(METRICS_PROVIDER);
            // Example: properties {Provider=X} give Operation=X, and the loop below copies
            // Provider=X as well, so the provider value appears under both names.
            metrics.addProperty("Operation",
                operation);
            //Record the properties metrics as such
            for(Map.Entry<String,String> e :
                metric.getProperties().entrySet()) {
                metrics.addProperty(e.getKey(), e.getValue());
            }
            // The counts, times and levels maps are each optional, and a null map is skipped.
            if (metric.getCounts() != null) {
                for(Map.Entry<String,AmazonWebViewMetrics.Sample> e :
                    metric.getCounts().entrySet()) {
                    AmazonWebViewMetrics.Sample sample = e.getValue();
                    // The unit string is parsed with Unit.valueOf, and the sample's count becomes
                    // the repeat argument; times and levels below use the same mapping.
                    metrics.addCount(e.getKey(), sample.getValue(),
                                     Unit.valueOf(sample.getUnit()),
                                     sample.getCount());
                }
            }
            if (metric.getTimes() != null) {
                for(Map.Entry<String,AmazonWebViewMetrics.Sample> e :
                    metric.getTimes().entrySet()) {
                    AmazonWebViewMetrics.Sample sample = e.getValue();
                    metrics.addTime(e.getKey(), sample.getValue(),
                                    Unit.valueOf(sample.getUnit()),
                                    sample.getCount());
                }
            }
            if (metric.getLevels() != null) {
                for(Map.Entry<String,AmazonWebViewMetrics.Sample> e :
                    metric.getLevels().entrySet()) {
                    AmazonWebViewMetrics.Sample sample = e.getValue();
                    metrics.addLevel(e.getKey(), sample.getValue(),
                                     Unit.valueOf(sample.getUnit()),
                                     sample.getCount());
                }
            }
        } finally {
            // metrics is still null only when newMetrics threw, so there is nothing to close.
            if (metrics != null) {
                metrics.close();
            }
            // Reached on every path through the try, so the begin at the top of the method is
            // paired with exactly one end.
            TraceEvents.end();
        }
    }
}
