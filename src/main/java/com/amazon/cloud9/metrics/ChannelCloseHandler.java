package com.amazon.cloud9.metrics;

import java.nio.channels.ClosedChannelException;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelState;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.DownstreamChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overrides the default netty behavior when the channel gets closed. The
 * metrics object is closed together with the channel, and events written
 * downstream after that are intercepted and not sent onto the wire.
 */
public class ChannelCloseHandler extends SimpleChannelHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ChannelCloseHandler.class);
    /**
     * Volatile because channelClosed and handleDownstream can run on different threads.
     */
    private volatile boolean intendToCloseMetric;
    /**
     * Counts downstream events in flight. After close is requested, metrics are closed only when
     * this reaches zero, so events being written still record into open metrics.
     */
    private final AtomicInteger numDownstreamEventsProcessing = new AtomicInteger(0);

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        ChannelContext context = ChannelContextUtils.getContext(ctx.getChannel(), ChannelContext.class);
        intendToCloseMetric = true;
        if (LOG.isDebugEnabled()) {
            LOG.debug(ctx.getName() + ": Channel closed for (" + context.getId() + "). Closing out metrics.");
        }
        // If events are in flight, the last one to finish closes the metrics in handleDownstream.
        if (numDownstreamEventsProcessing.get() == 0) {
            context.getMetrics().close();
        }
        super.channelClosed(ctx, e);
    }

    /**
     * Forwards downstream events while the channel is open. Once it has been
     * closed, events are failed and discarded, and the metrics are closed when
     * no more downstream events are being processed.
     */
    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent e)
            throws Exception {
        final ChannelContext context = ChannelContextUtils.getContext(ctx.getChannel(), ChannelContext.class);
        // Incremented before the flag is checked, so a concurrent channelClosed sees this event as
        // in flight and leaves the close to it.
        numDownstreamEventsProcessing.incrementAndGet();
        if (intendToCloseMetric) {
            if (numDownstreamEventsProcessing.decrementAndGet() == 0) {
                context.getMetrics().close();
            }
            // Failing the future lets whoever waits on this write see a ClosedChannelException.
            e.getFuture().setFailure(new ClosedChannelException());
            if (!shouldIgnore(e)) {
                LOG.warn("({}) Discarding event since the channel is closed. {}", context.getId(), e);
            }
        } else {
            try {
                super.handleDownstream(ctx, e);
            } finally {
                if (numDownstreamEventsProcessing.decrementAndGet() == 0 && intendToCloseMetric) {
                    context.getMetrics().close();
                }
            }
        }
    }

    private boolean shouldIgnore(ChannelEvent e) {
        boolean ignore = true;
        // Close requests and the last HTTP chunk are safe to discard silently.
        if (e instanceof DownstreamChannelStateEvent) {
            DownstreamChannelStateEvent cse = (DownstreamChannelStateEvent) e;
            // Only a state event setting OPEN to FALSE (a close request) is ignored; any other
            // state change is logged.
            if (!ChannelState.OPEN.equals(cse.getState()) ||
                    !Boolean.FALSE.equals(cse.getValue())) {
                ignore = false;
            }
        } else if (e instanceof MessageEvent) {
            MessageEvent me = (MessageEvent) e;
            // Compared by reference against the shared LAST_CHUNK constant.
            ignore = (me.getMessage() == HttpChunk.LAST_CHUNK);
        } else {
            ignore = false;
        }
        return ignore;
    }
}
