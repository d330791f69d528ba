/*
 * Creates one FilteringAggregatingReporter per newReporter call. Each wraps a new reporter from
 * the given factory, and all of them share the one Filter instance, so that filter is called for
 * every reporter made here. Both constructor arguments must be non-null.
 */
package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;

public class FilteringAggregatingReporterFactory implements ReporterFactory {

    private final ReporterFactory reporterFactory;

    private final Filter filter;

    public FilteringAggregatingReporterFactory(
            final ReporterFactory reporterFactory, final Filter filter) {
        if (reporterFactory == null) {
            throw new IllegalArgumentException();
        }
        if (filter == null) {
            throw new IllegalArgumentException();
        }
        this.reporterFactory = reporterFactory;
        this.filter = filter;
    }

    @Override
    public Reporter newReporter() {
        return new FilteringAggregatingReporter(
                this.reporterFactory.newReporter(), this.filter);
    }
}
