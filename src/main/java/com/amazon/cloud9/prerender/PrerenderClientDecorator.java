/*
 * Mutable builder that wraps a prerender client in layers. Each with* call wraps the current
 * client, so the layer added last is outermost and sees every callback first. For example,
 * withProfilingClient().withExceptionHandlingClient() lets the exception layer catch failures from
 * profiling and from everything beneath it. build() returns the current stack without resetting
 * it, so later with* calls keep wrapping the same client.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.cloud9.eventbus.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrerenderClientDecorator {

    /**
     * Not final: each with* call replaces it with a new wrapper around the previous value.
     */
    private AmazonPrerenderClient client;

    /**
     * Used only by the profiling layer.
     */
    private final TimerFactory stopWatchFactory;
    private final PrerenderMetricsBuilderFactory prerenderMetricsBuilderFactory;

    public PrerenderClientDecorator(AmazonPrerenderClient clientToDecorate,
                                    final TimerFactory stopWatchFactory,
                                    final PrerenderMetricsBuilderFactory prerenderMetricsBuilderFactory) {
        client = clientToDecorate;
        this.stopWatchFactory = stopWatchFactory;
        this.prerenderMetricsBuilderFactory = prerenderMetricsBuilderFactory;
    }

    public PrerenderClientDecorator withPrerenderSchedulerCleanupClient(Descheduler prerenderScheduler) {
        client = new PrerenderSchedulerCleanupPrerenderClient(client, prerenderScheduler);
        return this;
    }

    public PrerenderClientDecorator withCancelledBeforeStartingClient(PrerenderRequest prerenderRequest,
                                                                      Descheduler prerenderScheduler) {
        client = new CancelledBeforeStartingPrerenderClient(client, prerenderRequest, prerenderScheduler);
        return this;
    }

    public PrerenderClientDecorator withProgressEventPostingPrerenderClient(EventBus eventBus, PrerenderOrigin origin) {
        client = new ProgressEventPostingPrerenderClient(client, eventBus, origin);
        return this;
    }

    /**
     * Debug is checked once, at build time. If debug is turned on later, this client gets no
     * logging layer.
     */
    public PrerenderClientDecorator withLoggerClientIfDebugEnabled(final Logger logger) {
        if (logger.isDebugEnabled()) {
            client = new LoggingPrerenderClient(client, logger);
        }
        return this;
    }

    public PrerenderClientDecorator withProfilingClient() {
        client = new ProfilingPrerenderClient(client, stopWatchFactory, prerenderMetricsBuilderFactory);
        return this;
    }

    public PrerenderClientDecorator withExceptionHandlingClient() {
        client = new ExceptionHandlingPrerenderClient(client, LoggerFactory.getLogger(ExceptionHandlingPrerenderClient.class));
        return this;
    }

    public AmazonPrerenderClient build() {
        return client;
    }
}
