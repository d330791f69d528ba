/*
 * Rejects every upstream message by writing a RST_STREAM frame with CANCEL status down the
 * pipeline; the message is logged and dropped rather than passed on. Non-message events, such as
 * state changes and exceptions, still continue upstream.
 */
package com.amazon.spdy.transport.netty;

import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.stream.StreamStatusCode;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends RST_STREAM on any upstream message
 */
public class RstStreamAlwaysHandler implements ChannelUpstreamHandler {

    private static final Logger logger = LoggerFactory.getLogger(RstStreamAlwaysHandler.class);

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        if (e instanceof MessageEvent) {
            logger.error("Rejecting message with RST_STREAM: " + ((MessageEvent) e).getMessage());
            RstStreamFrame rststream = new RstStreamFrame();
            rststream.setStatusCode(StreamStatusCode.CANCEL);
            // The reset is written with a new future of its own, not the rejected message's.
            Channels.write(ctx, Channels.future(ctx.getChannel()), rststream);
        } else {
            ctx.sendUpstream(e);
        }
    }

}
