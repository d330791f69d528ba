package com.amazon.coral.metrics;

import java.util.Random;

/**
 * A helper class that wraps activity in Metrics instances and optionally samples that activity.
 */
public class TracingMetricsFactory implements MetricsFactory {
    /**
     * One shared Random for all calls; java.util.Random is thread-safe.
     */
    private final Random random = new Random();
    private final MetricsFactory delegateMetricsFactory;
    private final double sampleRate;
    
    /**
     * Creates a new TracingMetricsFactory whose instances always emit tracing Metrics
     * after wrapping the input {@link MetricsFactory}'s {@link Metrics} instances.
     * 
     * @param delegateMetricsFactory the MetricsFactory to wrap
     */
    public TracingMetricsFactory(MetricsFactory delegateMetricsFactory) {
        this(delegateMetricsFactory, 1.0);
    }
    
    /**
     * Creates a new TracingMetricsFactory.
     * 
     * @param delegateMetricsFactory the MetricsFactory to wrap
     * @param sampleRate             the sampling rate, from 0 to 1, of tracing metrics instances
     */
    public TracingMetricsFactory(final MetricsFactory delegateMetricsFactory, double sampleRate) {
        if (delegateMetricsFactory == null) {
            throw new IllegalArgumentException("delegateMetricsFactory cannot be null");
        }
        this.delegateMetricsFactory = delegateMetricsFactory;
        // Both ends are allowed: 0.0 never traces and 1.0 always traces.
        if (sampleRate < 0.0 || sampleRate > 1.0) {
            throw new IllegalArgumentException("sampleRate must be between 0 and 1");
        }
        this.sampleRate = sampleRate;
    }
    
    @Override
    public Metrics newMetrics() {
        Metrics delegateMetrics = delegateMetricsFactory.newMetrics();
        // nextDouble() is in [0, 1), so a rate of 0.25 wraps about one instance in four. Unsampled
        // instances are returned as-is, without leak tracking.
        return (random.nextDouble() < sampleRate)
                ?  new TracingMetrics(this, delegateMetrics) // sampled tracing instance
                : delegateMetrics; // unsampled instance
    }
}
