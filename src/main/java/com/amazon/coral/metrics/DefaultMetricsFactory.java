package com.amazon.coral.metrics;

import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;

/**
 * Provides recommended basic Metrics functionality, creating DefaultMetrics
 * instances backed by one new Reporter per configured ReporterFactory.
 */
public class DefaultMetricsFactory
implements MetricsFactory {

    private final ReporterFactory[] reporterFactory;

    /**
     * @param reporterFactory stewardship of this array and the ReporterFactory objects of
     *                        which it is comprised should be transferred to this instance.
     */
    public DefaultMetricsFactory(final ReporterFactory... reporterFactory) {
        // Rejects a null or empty array and any null element, so every DefaultMetrics gets at
        // least one reporter.
        if (reporterFactory == null || reporterFactory.length == 0) {
            throw new IllegalArgumentException();
        }
        for (final ReporterFactory factory : reporterFactory) {
            if (factory == null) {
                throw new IllegalArgumentException();
            }
        }
        // Stored without copying. Later changes to the caller's array affect the Metrics created
        // after them.
        this.reporterFactory = reporterFactory;
    }

    @Override
    public Metrics newMetrics() {
        // Each call builds new reporters, so separate newMetrics() results never share reporters.
        final Reporter[] reporters = new Reporter[reporterFactory.length];
        for (int i = 0; i < reporterFactory.length; ++i) {
            reporters[i] = reporterFactory[i].newReporter();
        }
        final DefaultMetrics metrics = new DefaultMetrics(this, reporters);
        return metrics;
    }
}
