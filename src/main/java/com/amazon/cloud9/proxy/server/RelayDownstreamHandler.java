/*
 * Bridges two pipelines. Every message arriving upstream on this handler's channel is written
 * downstream from a context that belongs to another pipeline. Events that are not messages are
 * dropped with a debug log. Nothing is forwarded further up this handler's own pipeline.
 */
package com.amazon.cloud9.proxy.server;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.DownstreamMessageEvent;
import org.jboss.netty.channel.MessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relays messages upstream to the downstream channel
 */
public class RelayDownstreamHandler implements ChannelUpstreamHandler {
    private static final Logger logger = LoggerFactory.getLogger(RelayDownstreamHandler.class);

    /**
     * A context from the target pipeline, captured at construction. Writes start at that handler's
     * position and travel toward that channel's transport.
     */
    private ChannelHandlerContext downstreamContext;

    public RelayDownstreamHandler(ChannelHandlerContext ctx) {
        downstreamContext = ctx;
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent event) throws Exception {
        if(event instanceof MessageEvent) {
            Channel downstreamChannel = downstreamContext.getChannel();
            // relay upstream onto the downstream handler
            downstreamContext.sendDownstream(new DownstreamMessageEvent(
                    downstreamChannel,
                    Channels.future(downstreamChannel),
                    ((MessageEvent)event).getMessage(),
                    null
            ));
        } else {
            if(logger.isDebugEnabled()) {
                logger.debug("Unhandled event in relay channel. Discarding: " + event);
            }
        }
    }
}
