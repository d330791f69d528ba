/*
 * Records the outcome of one asynchronous operation in a Metrics object and then closes it. On
 * success it adds an "error" count of 0. On failure or cancellation it adds an "error" count of 1
 * and a timing keyed by the failure kind. Every path ends the unit of work with the elapsed time
 * before closing.
 */
package com.amazon.cloud9.auth;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;

import javax.measure.unit.Unit;

public class MetricsListener<T> implements AsyncFuture.Listener<T> {
    /**
     * Set when the listener is constructed, so durations run from creation to completion; nanoTime
     * values only mean something as differences.
     */
    private final long startTime = System.nanoTime();
    protected final Metrics metrics;

    /**
     * This listener will emit standard metrics for an aync operation AND close the metric.
     **/
    public MetricsListener(final Metrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public void onSuccess(final T value) {
        // Writing 0 on success means successful and failed operations add samples to the same
        // "error" count.
        metrics.addCount("error", 0, Unit.ONE);
        MetricsUtil.endUnitOfWork(metrics, System.nanoTime() - startTime);
        metrics.close();
    }

    @Override
    public void onFailure(final Throwable exception) {
        fail(exception.getClass().getSimpleName());
    }

    @Override
    public void onCancellation() {
        fail("Cancelled");
    }

    private void fail(final String detailMessage) {
        final long duration = System.nanoTime() - startTime;
        metrics.addCount("error", 1, Unit.ONE);
        // For example, an IOException is timed under "error.IOException", and a cancellation under
        // "error.Cancelled".
        metrics.addTime("error" + "." + detailMessage, duration, MetricsConstants.NANOSECONDS);
        MetricsUtil.endUnitOfWork(metrics, duration);
        // The metrics are closed after each completion callback, so a listener instance serves a
        // single operation.
        metrics.close();
    }
}
