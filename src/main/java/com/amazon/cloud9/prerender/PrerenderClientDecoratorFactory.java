/*
 * Holds the timer and metrics factories and hands out a new PrerenderClientDecorator for each
 * client. Callers can then add the profiling layer without passing these dependencies themselves.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderClient;

public class PrerenderClientDecoratorFactory {

    private final TimerFactory stopWatchFactory;
    private final PrerenderMetricsBuilderFactory prerenderMetricsBuilderFactory;

    public PrerenderClientDecoratorFactory(final TimerFactory stopWatchFactory,
                                           final PrerenderMetricsBuilderFactory prerenderMetricsBuilderFactory) {
        this.stopWatchFactory = stopWatchFactory;
        this.prerenderMetricsBuilderFactory = prerenderMetricsBuilderFactory;
    }

    public PrerenderClientDecorator decorate(final AmazonPrerenderClient clientToDecorate) {
        return new PrerenderClientDecorator(clientToDecorate, stopWatchFactory, prerenderMetricsBuilderFactory);
    }
}
