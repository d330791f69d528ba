package com.amazon.coral.metrics.helper;

import com.amazon.coral.metrics.Metrics;

/**
 * Container class for closure tolerance metrics. It wraps provided metrics inside a
 * {@link ClosureTolerantCompatibilityMetrics} object.
 */
public class ClosureTolerantMetricsContainer extends DelegateMetrics {

    private ClosureTolerantCompatibilityMetrics compatibilityMetrics;

    /**
     * Constructor which wraps the provided metrics in closure tolerance.
     * @param metrics the metrics to wrap.
     */
    public ClosureTolerantMetricsContainer(Metrics metrics) {
        super(metrics);
        // Wraps the same metrics object that is closed later in close().
        this.compatibilityMetrics = new ClosureTolerantCompatibilityMetrics(metrics);
    }

    /**
     * Closes the provided metrics and switches over to compatibility metrics.
     */
    @Override
    public void close() {
        Metrics delegatedMetrics = super.getMetrics();
        // Swapped before the delegate is closed, so calls made after close() go to the
        // compatibility wrapper and not to closed metrics.
        super.setMetrics(compatibilityMetrics);
        delegatedMetrics.close();
    }

}
