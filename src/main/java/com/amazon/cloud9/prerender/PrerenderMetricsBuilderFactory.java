/*
 * Gives every new metrics builder the same MetricsFactory and Clock. createAndStart returns a
 * fresh builder whose timing begins at that call.
 */
package com.amazon.cloud9.prerender;

import com.amazon.cloud9.concurrency.Clock;
import com.amazon.coral.metrics.MetricsFactory;

public class PrerenderMetricsBuilderFactory {
    private final MetricsFactory metricsFactory;
    private final Clock clock;

    public PrerenderMetricsBuilderFactory(MetricsFactory metricsFactory, Clock clock) {
        this.metricsFactory = metricsFactory;
        this.clock = clock;
    }

    /**
     * Returns a new builder on each call; builders share no timing state.
     */
    public PrerenderMetricsBuilder createAndStart() {
        return new PrerenderMetricsBuilder(metricsFactory, clock);
    }
}
