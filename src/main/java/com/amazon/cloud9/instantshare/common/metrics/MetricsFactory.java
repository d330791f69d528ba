package com.amazon.cloud9.instantshare.common.metrics;

import com.amazon.slate.browser.InstantShareMetricsFactory;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Publishes the Instant Share client's request and handshake metrics as histograms named
 * "InstantShare.Client." followed by the metric name.
 */
public class MetricsFactory {

    private static final String BASE_METRIC_NAME = "InstantShare.Client";

    /**
     * The screen's metrics, which the client's metrics go with.
     */
    public final InstantShareMetricsFactory mInstantShareMetricsFactory;

    public MetricsFactory(InstantShareMetricsFactory instantShareMetricsFactory) {
        mInstantShareMetricsFactory = instantShareMetricsFactory;
    }

    /**
     * Joins with a dot: ("LoadUrlRequest", "Error") gives "LoadUrlRequest.Error".
     */
    public static String buildMetricName(String requestName, String metricName) {
        return requestName + "." + metricName;
    }

    public void publishCountMetric(int count, String metricName) {
        RecordHistogram.recordCount1MHistogram(count, BASE_METRIC_NAME + "." + metricName);
    }

    /**
     * Callers pass differences of currentTimeMillis readings, so the value is in milliseconds.
     */
    public void publishTimerMetric(long timeMs, String metricName) {
        RecordHistogram.recordTimesHistogram(timeMs, BASE_METRIC_NAME + "." + metricName);
    }
}
