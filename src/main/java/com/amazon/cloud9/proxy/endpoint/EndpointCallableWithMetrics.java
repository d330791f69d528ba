/*
 * Wraps a Callable in CallableWithMetrics, giving that wrapper a child object from
 * metrics.newMetrics(). When the call throws, the root cause's simple class name is recorded on
 * the outer metrics as a property and as a count of 1 before the exception is rethrown, and the
 * outer metrics object is closed after the call either way.
 */
package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;
import com.google.common.base.Throwables;

import java.util.concurrent.Callable;

import javax.measure.unit.Unit;

public class EndpointCallableWithMetrics<T> implements Callable<T> {
    private static final String GET_ENDPOINTS_FAILURE = "GetEndpointsFailure.";
    private final Callable<T> callable;
    private final Metrics metrics;

    public EndpointCallableWithMetrics(Metrics metrics, Callable<T> function) {
        this.metrics = metrics;
        this.callable = new CallableWithMetrics<T>(metrics.newMetrics(), function);
    }

    @Override
    public T call() throws Exception {
        try {
            return this.callable.call();
        } catch (Exception e) {
            // The root cause is used, so for example an IOException wrapped in another exception
            // is counted as "GetEndpointsFailure.IOException".
            Throwable root = Throwables.getRootCause(e);

            this.metrics.addProperty(MetricsConstants.PropertyKey.ExceptionType.name(),
                    root.getClass().getSimpleName());

            this.metrics.addCount(GET_ENDPOINTS_FAILURE + root.getClass().getSimpleName(),
                    1.0, Unit.ONE);

            throw e;
        } finally {
            this.metrics.close();
        }
    }

}
