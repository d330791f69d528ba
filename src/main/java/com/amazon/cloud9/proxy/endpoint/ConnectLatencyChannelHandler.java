/*
 * Measures how long a Netty connect takes. As a connect request passes downstream, it stores the
 * current time in milliseconds as the context attachment. When the matching connected event comes
 * back upstream, it subtracts that stored time and passes the endpoint and elapsed milliseconds to
 * the listener. In both directions every event is forwarded unchanged after this bookkeeping.
 */
package com.amazon.cloud9.proxy.endpoint;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelState;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ChannelUpstreamHandler;

public class ConnectLatencyChannelHandler
        implements ChannelDownstreamHandler, ChannelUpstreamHandler {

    private final ConnectLatencyListener listener;

    ConnectLatencyChannelHandler(final ConnectLatencyListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("null listener");
        }

        this.listener = listener;
    }

    /* (non-Javadoc)
     * @see org.jboss.netty.channel.ChannelDownstreamHandler#handleDownstream(
     * org.jboss.netty.channel.ChannelHandlerContext, org.jboss.netty.channel.ChannelEvent)
     */
    @Override
    public void handleDownstream(final ChannelHandlerContext ctx, final ChannelEvent e) {
        if (e instanceof ChannelStateEvent) {
            ChannelStateEvent channelStateEvent = (ChannelStateEvent) e;

            // A CONNECTED state event with a non-null value is a connect request carrying the
            // remote address; a disconnect request has a null value and is not timed.
            if (channelStateEvent.getState() == ChannelState.CONNECTED
                    && channelStateEvent.getValue() != null) {
                // Remember when the connect request was issued
                ctx
                        .setAttachment(TimeUnit.NANOSECONDS.toMillis(System
                                .nanoTime()));
            }
        }

        ctx.sendDownstream(e);
    }

    /* (non-Javadoc)
     * @see org.jboss.netty.channel.ChannelUpstreamHandler#handleUpstream(
     * org.jboss.netty.channel.ChannelHandlerContext, org.jboss.netty.channel.ChannelEvent)
     */
    @Override
    public void handleUpstream(final ChannelHandlerContext ctx, final ChannelEvent e) {
        // Every upstream event is forwarded after any connect time has been reported.
        if (e instanceof ChannelStateEvent) {
            ChannelStateEvent channelStateEvent = (ChannelStateEvent) e;
            if (channelStateEvent.getState() == ChannelState.CONNECTED
                    && channelStateEvent.getValue() != null) {
                Object attachment = ctx.getAttachment();
                // The attachment must be the Long stored on the way down; a connected event
                // arriving upstream without a timed connect request having passed through this
                // handler ends in an AssertionError.
                if (attachment instanceof Long) {
                    long startConnectionTimeMillis = (Long) attachment;
                    long stopConnectionTimeMillis =
                            TimeUnit.NANOSECONDS.toMillis(System.nanoTime());

                    // For example, a request stamped at 1000 ms and completed at 1250 ms reports
                    // 250.
                    long connectionTimeMillis =
                            stopConnectionTimeMillis - startConnectionTimeMillis;

                    // The event value is cast to InetSocketAddress, the remote address of the
                    // connected channel.
                    listener.onConnectComplete((InetSocketAddress) channelStateEvent
                            .getValue(), connectionTimeMillis);
                }
                else {
                    throw new AssertionError("unexpected attachment state");
                }
            }
        }

        ctx.sendUpstream(e);
    }
}
