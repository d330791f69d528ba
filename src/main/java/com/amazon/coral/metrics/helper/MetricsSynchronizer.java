package com.amazon.coral.metrics.helper;

import com.amazon.coral.metrics.Metrics;

/**
 * Utility for creating synchronized Metrics.
 */
public class MetricsSynchronizer {
    /**
     * Returns a synchronized Metrics.
     * @param delegate the metrics object to wrap.
     * @return a synchronized metrics object.
     */
    public static Metrics synchronize(Metrics delegate) {
        // Each call builds a new wrapper around delegate.
        return new SynchronizedMetrics(delegate);
    }

    /**
     * Not instantiable.
     */
    private MetricsSynchronizer() {
    }
}
