/*
 * Tracks one connection in a single flag, so each instance serves one channel. The flag is set
 * when an HttpRequest goes upstream and cleared when the end of its response goes downstream. Both
 * handlers are synchronized because inbound and outbound events can arrive on different threads.
 */
package com.amazon.cloud9.proxy.server;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Refuses HTTP pipelining: a request that arrives before the previous one has been answered closes
 * the connection.
 */
public class PipeliningDisabledHandler extends SimpleChannelHandler {
    private static final Logger log = LoggerFactory.getLogger(PipeliningDisabledHandler.class);

    private boolean requestInProgress = false;

    @Override
    public synchronized void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        if (e.getMessage() instanceof HttpRequest) {
            // The pipelined request is dropped and never reaches the next handler.
            if (requestInProgress) {
                log.warn("Closing a connection that pipelined a request");
                ctx.getChannel().close();
                return;
            }
            requestInProgress = true;
        }
        // Chunks of a request are not HttpRequests, so they pass without touching the flag.
        ctx.sendUpstream(e);
    }

    @Override
    public synchronized void writeRequested(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        final Object message = e.getMessage();
        // A chunked response's head leaves the flag set; only its last chunk clears it.
        if ((message instanceof HttpResponse && !((HttpResponse) message).isChunked())
                || (message instanceof HttpChunk && ((HttpChunk) message).isLast())) {
            requestInProgress = false;
        }
        ctx.sendDownstream(e);
    }
}
