/*
 * Factory whose delegate is fixed to NULL_METRICS_FACTORY; setMetricsFactory ignores its argument
 * and returns that same factory, so the delegate cannot be replaced.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.MetricsFactory;

public class NullThreadSafeMetricsFactory extends ThreadSafeMetricsFactory {

    public NullThreadSafeMetricsFactory() {
        super(null, NULL_METRICS_FACTORY);
    }

    @Override
    public MetricsFactory setMetricsFactory(final MetricsFactory factory) {
        return NULL_METRICS_FACTORY;
    }
}
