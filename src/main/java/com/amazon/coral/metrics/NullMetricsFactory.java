package com.amazon.coral.metrics;

/**
 * A MetricsFactory for code paths in which all logging must be disabled; it hands out NullMetrics instances.
 */
public class NullMetricsFactory
implements MetricsFactory {
    @Override
    public Metrics newMetrics() {
        // Builds a new NullMetrics on every call, linked back to this factory.
        return new NullMetrics(this);
    }
}
