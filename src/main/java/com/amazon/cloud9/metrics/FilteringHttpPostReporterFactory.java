/*
 * Builds metrics reporters that POST JSON-encoded metrics to one fixed URL, each wrapped in a
 * FilteringAggregatingReporter. The constructor checks and parses the URI once and fixes the
 * writer, encoder and context. newReporter then combines these shared settings into a new reporter
 * pair on each call.
 */
package com.amazon.cloud9.metrics;

import android.content.Context;

import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;
import com.amazon.coral.metrics.simple.FilteringAggregatingReporter;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Creates HttpPostReporters wrapped in a FilteringAggregatingReporter.
 */
public class FilteringHttpPostReporterFactory implements ReporterFactory {

    private final URL metricsUrl;
    private final MetricsContentEncoder encoder;
    private final HttpPostWriter writer;
    private final Context context;

    public FilteringHttpPostReporterFactory(String metricsUri,
            HttpPostWriter metricsWriter, Context context) {
        // A null or empty URI and a null writer are rejected up front, but a null context is
        // passed on as given.
        if (metricsUri == null || "".equals(metricsUri)) {
            throw new IllegalArgumentException(
                    "Metrics URI was null or empty.");
        } else if (metricsWriter == null) {
            throw new IllegalArgumentException(
                    "HTTP Post Writer was null.");
        }

        try {
            this.metricsUrl = new URL(metricsUri);
        } catch (MalformedURLException e) {
            // A non-empty URI that cannot be parsed, such as one with no scheme, is rethrown as
            // IllegalArgumentException with the original cause attached.
            throw new IllegalArgumentException("Error in metrics URL: "
                    + metricsUri, e);
        }

        this.writer = metricsWriter;

        // Metrics are always encoded as JSON.
        this.encoder = new MetricsJsonEncoder();

        this.context = context;
    }

    /**
     * Create a new Reporter with the settings provided at construction.
     *
     * @return A FilteringAggregatingReporter wrapping an HttpPostReporter. Never null.
     */
    @Override
    public Reporter newReporter() {
        return new FilteringAggregatingReporter(new HttpPostReporter(
                metricsUrl, writer, encoder), context);
    }
}
