package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.MetricsFactory;

/**
 * Represents a component that provides a MetricsFactory instance.
 */
public interface MetricsFactoryProvider {

    /**
     * Get a metrics factory
     *
     * @return a metrics factory
     */
    public MetricsFactory getMetricsFactory();

}
