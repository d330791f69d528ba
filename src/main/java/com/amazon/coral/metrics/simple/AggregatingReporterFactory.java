/*
 * Gives each newReporter call a fresh AggregatingReporter wrapping a fresh child reporter, so
 * aggregation state is never shared between reporters of this factory. A null child factory is
 * rejected at construction.
 */
package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.reporter.ReporterFactory;

public class AggregatingReporterFactory implements ReporterFactory {

    private final ReporterFactory childReporterFactory;

    public AggregatingReporterFactory(
            final ReporterFactory childReporterFactory) {
        if (childReporterFactory == null) {
            throw new IllegalArgumentException(
                    "childReporterFactory must not be null");
        }
        this.childReporterFactory = childReporterFactory;
    }

    @Override
    public AggregatingReporter newReporter() {
        return new AggregatingReporter(this.childReporterFactory.newReporter());
    }
}
