/*
 * Sits in a Netty pipeline in both directions and records the readable byte count of each raw
 * ChannelBuffer message passing through, then forwards the event unchanged. Inbound messages are
 * counted under one metric name and outbound messages under another. All counts go to the single
 * Metrics object given at construction.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

import javax.measure.unit.NonSI;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.MessageEvent;

public class SizeMetricsHandler implements ChannelDownstreamHandler,
        ChannelUpstreamHandler {
    private final Metrics metrics;
    private final String upstreamName;
    private final String downstreamName;

    public SizeMetricsHandler(final Metrics metrics, final String upstreamName,
            final String downstreamName) {
        this.metrics = metrics;
        this.upstreamName = upstreamName;
        this.downstreamName = downstreamName;
    }

    @Override
    public void handleUpstream(final ChannelHandlerContext ctx, final ChannelEvent event)
            throws Exception {
        recordSizeMetric(event, upstreamName);
        ctx.sendUpstream(event);
    }

    @Override
    public void handleDownstream(final ChannelHandlerContext ctx, final ChannelEvent event)
            throws Exception {
        recordSizeMetric(event, downstreamName);
        ctx.sendDownstream(event);
    }

    /**
     * Only message events carrying a ChannelBuffer are measured, and decoded objects and state
     * events are forwarded uncounted. The size is read before forwarding, so a later handler that
     * consumes the buffer doesn't change the figure.
     */
    private void recordSizeMetric(final ChannelEvent event, final String name) {
        if (event instanceof MessageEvent) {
            Object m = ((MessageEvent) event).getMessage();
            if (m instanceof ChannelBuffer) {
                ChannelBuffer buffer = (ChannelBuffer) m;
                this.metrics.addCount(name, buffer.readableBytes(), NonSI.BYTE);
            }
        }
    }
}
