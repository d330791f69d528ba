package com.amazon.cloud9.proxy;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;

/**
 * <p>Upstream handler for Netty that tracks open connection and adds them to a {@code ChannelGroup}
 * so that when it is time to shutdown the client we can close any open connections.</p>
 *
 */
public class ChannelGroupHandler implements ChannelUpstreamHandler {
    private final ChannelGroup channels;

    public ChannelGroupHandler(final ChannelGroup channels) {
        this.channels = channels;
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        // Only an OPEN event with value TRUE adds the channel. Every other state, including close,
        // passes through without touching the group.
        if(e instanceof ChannelStateEvent) {
            ChannelStateEvent stateEvent = (ChannelStateEvent)e;
            switch(stateEvent.getState()) {
            case OPEN:
                if(Boolean.TRUE.equals(stateEvent.getValue())) {
                    channels.add(e.getChannel());
                }
                break;
            default:
            }
        }
        // Every event is forwarded, so this handler never stops the pipeline.
        ctx.sendUpstream(e);
    }

}
