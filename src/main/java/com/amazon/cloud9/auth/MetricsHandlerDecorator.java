/*
 * Wraps an AWS SDK async handler so that each call's latency and error count are recorded under
 * one metric name before the result is passed to the wrapped handler.
 */
package com.amazon.cloud9.auth;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;
import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.handlers.AsyncHandler;

import javax.measure.unit.Unit;

public class MetricsHandlerDecorator<REQUEST extends AmazonWebServiceRequest, RESPONSE>
        implements
            AsyncHandler<REQUEST, RESPONSE> {

    /**
     * Timing starts when the decorator is built, so it should be built right before the request it
     * measures is sent.
     */
    private final long startTime = System.nanoTime();
    private final Metrics metrics;
    private final String metricName;
    private final AsyncHandler<REQUEST, RESPONSE> handler;

    public MetricsHandlerDecorator(Metrics metrics, String metricName,
            AsyncHandler<REQUEST, RESPONSE> handler) {
        this.metrics = metrics;
        this.metricName = metricName;
        this.handler = handler;
    }

    @Override
    public void onSuccess(REQUEST request, RESPONSE result) {
        metrics.addTime(metricName, System.nanoTime() - startTime,
                MetricsConstants.NANOSECONDS);
        metrics.addCount(metricName + ".error", 0d, Unit.ONE);
        // Metrics are closed before the wrapped handler runs, so they are recorded even if that
        // handler throws.
        metrics.close();
        handler.onSuccess(request, result);
    }

    @Override
    public void onError(Exception e) {
        long duration = System.nanoTime() - startTime;
        metrics.addTime(metricName, duration, MetricsConstants.NANOSECONDS);
        metrics.addCount(metricName + ".error", 1d, Unit.ONE);
        // For metric name sts and an IOException, this records sts.error.IOException next to the
        // total time and an error count of 1.
        metrics.addTime(metricName + ".error." + e.getClass().getSimpleName(),
                duration, MetricsConstants.NANOSECONDS);
        metrics.close();
        handler.onError(e);
    }
}
