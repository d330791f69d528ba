/*
 * When a server channel closes, this handler ends the request's unit of work. It tags the metrics
 * with the operation and records the time from the request's start until now. A missing operation
 * is recorded as UnusedProxyRequest, and a missing start time falls back to the context's creation
 * time.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.metrics.MetricsConstants.Operation;
import com.amazon.cloud9.metrics.MetricsConstants.PropertyKey;
import com.amazon.coral.metrics.Metrics;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;

public class ServerMetricsCloseHandler extends ChannelCloseHandler {
    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        RequestContext requestContext = ChannelContextUtils.getContext(ctx.getChannel(), RequestContext.class);

        Long startTimeNanos = requestContext.getStartTimeNanos();

        Operation operation = requestContext.getOperation()
                == null ? Operation.UnusedProxyRequest 
                : requestContext.getOperation();
        Metrics metrics = requestContext.getMetrics();
        
        if (startTimeNanos == null) {
            startTimeNanos = requestContext.getContextCreationTimeNanos();
        }

        metrics.addProperty(PropertyKey.Operation.name(), operation.name());
        long finishTimeNanos = System.nanoTime();

        // Both ends come from System.nanoTime, so only their difference is meaningful, not either
        // value alone.
        long durationNanos = finishTimeNanos - startTimeNanos;
        MetricsUtil.endUnitOfWork(metrics, durationNanos);

        // Passes the event on after the unit of work ends, so the parent's close handling still
        // runs.
        super.channelClosed(ctx, e);
    }
}
