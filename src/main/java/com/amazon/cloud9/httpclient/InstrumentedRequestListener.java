package com.amazon.cloud9.httpclient;

import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.coral.metrics.Metrics;

import javax.measure.unit.Unit;

import org.jboss.netty.channel.Channel;

/**
 * Axis for metrics.
 *
 * It instruments the various timings of some events in the lifetime of a
 * request.
 */
public class InstrumentedRequestListener implements RequestListener {

    /**
     * Metrics handle used specifically for the client side timings. These are
     * all client time units so they shouldn't be cancelled before they can
     * measure any client time.
     */
    private final RequestContext clientRequestContext;

    /**
     * The following timings are used to calculate durations (e.g. queue time,
     * connection wait time etc.).
     * We fill up these fields with timestamps received during callbacks, then
     * calculate durations in onChannelAvailable().
     */
    private final long clientStartTimeNanos;
    /**
     * Boxed so that null means the event never happened; onChannelAvailable then skips the
     * matching duration.
     */
    private Long connectTimeNanos, requestQueuedTimeNanos;

    public InstrumentedRequestListener(final RequestContext originalContext) {
        // Create the metrics object that will be used for tracking
        // client side timings. It is OK to use newMetrics instantiator
        // here, because we will be only setting the metrics of the provided
        // requestContext, leaving all the other fields the same.
        final Metrics collaboratingMetrics = originalContext.getMetrics().newMetrics();
        clientRequestContext = new RequestContext(originalContext);
        clientRequestContext.setMetrics(collaboratingMetrics);

        // We track the client time as now
        clientStartTimeNanos = System.nanoTime();
    }

    public InstrumentedRequestListener(final Channel originalChannel) {
        // The channel's context must be a RequestContext, or this cast throws ClassCastException.
        this((RequestContext) ChannelContextUtils.getContext(originalChannel));
    }

    @Override
    public void onConnectRequested() {
        connectTimeNanos = System.nanoTime();
    }

    @Override
    public void onRequestQueued() {
        requestQueuedTimeNanos = System.nanoTime();

        // Every queued request adds one to HitMaxConnectionsPerHost.
        clientRequestContext.getMetrics().addCount(
                MetricsConstants.CountKey.HitMaxConnectionsPerHost.name(),
                1, Unit.ONE);
    }

    @Override
    public void onChannelAvailable(Channel channel) {
        // One timestamp is shared by all three durations. Example: start 0, queued at 10 ms,
        // connect at 40 ms, ready at 70 ms gives wait 70 ms, queue 60 ms and connect 30 ms.
        final long connectionReadyTimeNanos = System.nanoTime();

        // Record the total connection wait time.
        clientRequestContext.getMetrics().addTime(
                MetricsConstants.DurationKey.ConnectionWaitTime.name(),
                connectionReadyTimeNanos - clientStartTimeNanos,
                MetricsConstants.NANOSECONDS);

        // If the request had to be queued (because max connection-per-host
        // limit is reached, simply record the queue time) if available
        if (requestQueuedTimeNanos != null) {
            clientRequestContext.getMetrics().addTime(
                    MetricsConstants.DurationKey.ConnectionQueueTime.name(),
                    connectionReadyTimeNanos - requestQueuedTimeNanos,
                    MetricsConstants.NANOSECONDS);
        }

        // If the request had to go through a connect call, record the
        // time for that (if available)
        // (this only happens if the connection was new or was closed in between)
        if (connectTimeNanos != null) {
            clientRequestContext.getMetrics().addTime(
                    MetricsConstants.DurationKey.RemoteConnectTime.name(),
                    connectionReadyTimeNanos - connectTimeNanos,
                    MetricsConstants.NANOSECONDS);
        }
    }

    /**
     * Only the failure callbacks record client time and close the metrics; onChannelAvailable
     * closes nothing.
     */
    @Override
    public void onException(Throwable exception) {
        recordClientTime();
    }

    @Override
    public void onRejected() {
        recordClientTime();
    }

    @Override
    public void onConnectionFailed(Throwable cause) {
        recordClientTime();
    }

    /**
     * The inner implementation of the interface returns the client request
     * context with metrics handle set to collaborating metrics.
     *
     * {@inheritDoc} from RequestListener interface.
     */
    @Override
    public RequestContext getRequestContext() {
        return clientRequestContext;
    }

    /**
     * Closes the collaborating metrics, so any later addTime or addCount lands on closed metrics.
     */
    protected void recordClientTime() {
        clientRequestContext.getMetrics().addTime(
                MetricsConstants.DurationKey.ClientTime.name(),
                System.nanoTime() - clientStartTimeNanos,
                MetricsConstants.NANOSECONDS);
        clientRequestContext.getMetrics().close();
    }
}
