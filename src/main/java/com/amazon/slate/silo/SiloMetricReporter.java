package com.amazon.slate.silo;

import com.amazon.slate.metrics.MetricReporter;

/**
 * Wraps a MetricReporter so that each count is emitted twice: under the plain name and under the
 * site-suffixed name.
 */
public final class SiloMetricReporter {
    /** The wrapped MetricReporter object. */
    public final MetricReporter mHistogramMetricReporter;

    /** The current SiloSite object. */
    public final SiloSite mSiloSite;

    public SiloMetricReporter(
            SiloSite site,
            MetricReporter histogramMetricReporter) {
        mSiloSite = site;
        mHistogramMetricReporter = histogramMetricReporter;
    }

    /**
     * Returns the metric name (could be a count metric or a timed metric) with '.{SITE_IDENTIFIER}' appended to the end,
     * or '.NoIdentifier' if there is no site identifier.
     *
     * For instance, given (timedMetricName="Silo.StopwatchSinceOnCreateTime", identifier="Example"),
     * the result would be "Silo.StopwatchSinceOnCreateTime.Example".
     */
    public String createMetricNameWithSiloSuffix(String metricName) {
        // A null site and a null identifier both produce the ".NoIdentifier" suffix.
        String identifier = mSiloSite != null ? mSiloSite.mIdentifier : null;
        return metricName + "." + (identifier == null ? "NoIdentifier" : identifier);
    }

    /**
     * Each call counts 1. With identifier "Example", emitCount("PageLoad.Started") emits
     * "PageLoad.Started" and "PageLoad.Started.Example".
     */
    public void emitCount(String metricName) {
        int value = 1;

        // Emit a metric without the Silo suffix.
        mHistogramMetricReporter.emitMetric(value, metricName);

        // Emit a metric with the Silo suffix.
        mHistogramMetricReporter.emitMetric(value, createMetricNameWithSiloSuffix(metricName));
    }
}
