/*
 * Echoes each received PING frame back down the pipeline from this handler's position, so the
 * sender receives its own PING; any other message goes on upstream unchanged.
 */
package com.amazon.spdy.transport.netty;

import com.amazon.spdy.core.frame.PingFrame;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

/**
 * Forwards PING frames down the channel.
 * 
 */
public class PingServerHandler extends SimpleChannelHandler {
    @Override
    public void messageReceived(ChannelHandlerContext ctx,
            MessageEvent e) throws Exception {
        if (e.getMessage() instanceof PingFrame) {
            // The incoming frame object is written back as is, so the reply carries the same PING
            // id.
            Channels.write(ctx, Channels.future(e.getChannel()), e.getMessage());
        } else {
            ctx.sendUpstream(e);
        }
    }
}
