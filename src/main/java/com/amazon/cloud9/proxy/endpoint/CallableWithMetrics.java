/*
 * Times a wrapped Callable and reports the result to one Metrics object. On failure it sets WARN
 * priority and adds an error count of 1 before rethrowing. In every case it records latency in
 * nanoseconds, ends the unit of work and closes the metrics, so each instance serves a single
 * call.
 */
package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;

import java.util.concurrent.Callable;

import javax.measure.unit.Unit;

/**
 * Wrapper for a Callable to provide basic metrics
 * @param <T> The return type of the Callable
 */
public class CallableWithMetrics<T> implements Callable<T> {
    private final Metrics metrics;
    private final Callable<T> function;

    /**
     * @param metrics            Metrics to use
     * @param function Callable function to execute
     */
    public CallableWithMetrics(final Metrics metrics, final Callable<T> function) {
        this.metrics = metrics;
        this.function = function;
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public T call() throws Exception {
        long startTimeNanos = getNanoTime();
        try {
            return function.call();
        } catch (Exception e) {
            metrics.addProperty("Priority",
                MetricsConstants.Priority.WARN.name());
            metrics.addCount("error",
                1.0,
                Unit.ONE);

            // The original exception is rethrown unchanged, so callers see the wrapped function's
            // own failure.
            throw e;
        } finally {
            long stopTimeNanos = getNanoTime();
            long timeDifferenceNanos = stopTimeNanos - startTimeNanos;

            metrics.addTime("latency",
                timeDifferenceNanos,
                MetricsConstants.NANOSECONDS);
            MetricsUtil.endUnitOfWork(metrics, timeDifferenceNanos);
            metrics.close();
        }
    }

    /**
     * Protected so that a subclass can supply its own clock.
     */
    protected long getNanoTime() {
        return System.nanoTime();
    }

}
