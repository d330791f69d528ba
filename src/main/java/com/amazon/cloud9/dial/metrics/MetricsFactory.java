/*
 * Records DIAL request metrics as histograms, joining a request or component name and a metric
 * name with dots. Error flags are stored as counts of 1 or 0, and request durations go into time
 * histograms.
 */
package com.amazon.cloud9.dial.metrics;

import com.amazon.slate.browser.DIALMetricsAdapter;

import org.chromium.base.metrics.RecordHistogram;

public final class MetricsFactory {

    /**
     * Prefix of every histogram name recorded here; for example, count metric
     * "AppLaunchRequest.Error" is recorded as "InstantShare.DIAL.AppLaunchRequest.Error".
     */
    private static final String BASE_METRIC_NAME = "InstantShare.DIAL";

    public DIALMetricsAdapter mDIALMetricsAdapter;

    public static String buildMetricName(String requestName, String metricName) {
        return requestName + "." + metricName;
    }

    public void publishCountMetric(int count, String metricName) {
        RecordHistogram.recordCount1MHistogram(count, BASE_METRIC_NAME + "." + metricName);
    }

    public void publishErrorMetric(String component, boolean value) {
        String baseMetric = buildMetricName(component, "Error");
        publishCountMetric(value ? 1 : 0, baseMetric);
    }

    public void publishRequestTimeMetric(long value, String component) {
        String baseMetric = buildMetricName(component, "RequestTime");
        RecordHistogram.recordTimesHistogram(value, BASE_METRIC_NAME + "." + baseMetric);
    }
}
