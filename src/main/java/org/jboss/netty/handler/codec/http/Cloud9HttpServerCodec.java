package org.jboss.netty.handler.codec.http;

import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.RequestContext;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;

/**
 * The HTTP codec of the browser's local proxy server: requests are decoded and responses encoded
 * as by {@link HttpServerCodec}, and the moment the decoder starts on a request is its start time
 * in the channel's {@link RequestContext}, which the metrics handlers after the codec measure the
 * request's read from.
 */
public class Cloud9HttpServerCodec implements ChannelUpstreamHandler, ChannelDownstreamHandler {

    private final HttpRequestDecoder decoder = new HttpRequestDecoder() {
        @Override
        protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer, State state)
                throws Exception {
            // A request starts where the decoder skips the line breaks before its request line.
            if (state == State.SKIP_CONTROL_CHARS) {
                ChannelContextUtils.getContext(channel, RequestContext.class).setStartTimeNanos(System.nanoTime());
            }
            return super.decode(ctx, channel, buffer, state);
        }
    };
    private final HttpResponseEncoder encoder = new HttpResponseEncoder();

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        decoder.handleUpstream(ctx, e);
    }

    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        encoder.handleDownstream(ctx, e);
    }
}
