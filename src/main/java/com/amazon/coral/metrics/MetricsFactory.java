package com.amazon.coral.metrics;

/**
 * Creates the {@link Metrics} record of one unit of work, for example one request.
 */
public interface MetricsFactory {

    /**
     * @return a new, open Metrics record; the caller closes it when the work is done.
     */
    Metrics newMetrics();
}
