/*
 * Stamps the session's channel context with the current monotonic clock reading whenever a message
 * event passes upstream. It then forwards every event unchanged, so later handlers can measure
 * latency from when the frame arrived.
 */
package com.amazon.spdy.metrics;

import com.amazon.cloud9.metrics.ChannelContextUtils;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.MessageEvent;

/** Records the time that a message event occurs for latency metrics measurement. */
public class FrameReceiptTimeRecorder implements ChannelUpstreamHandler {

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)
            throws Exception {
        if (e instanceof MessageEvent) {
            SessionChannelContext context =
                    ChannelContextUtils.getContext(ctx.getChannel(), SessionChannelContext.class);
            // A nanoTime value only means something as a difference from another nanoTime reading,
            // not as wall-clock time.
            context.setFrameReceiptTimeNanos(System.nanoTime());
        }
        ctx.sendUpstream(e);
    }
}
