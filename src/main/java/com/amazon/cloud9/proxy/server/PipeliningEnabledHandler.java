/*
 * Serialises HTTP requests on one connection. The first request goes upstream and marks a request
 * in progress. Later requests, and the chunks that follow them, wait in a queue. When a complete
 * response is written (non-chunked, or its last chunk), the next queued request and its chunks are
 * fired upstream. The flag and the queue are shared by the read and write paths, and both are
 * changed only in synchronized methods.
 */
package com.amazon.cloud9.proxy.server;

import java.util.LinkedList;
import java.util.Queue;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A handler that supports HTTP pipelining, meaning that a subsequent HTTP
 * request is not processed until the previous request has been answered.
 * <p/>
 * Pipelined requests (and their chunks) are queued and released one at a
 * time, so that just a single request is processed at any given time.
 */
public class PipeliningEnabledHandler extends SimpleChannelHandler {
    private static final Logger log =
            LoggerFactory.getLogger(PipeliningEnabledHandler.class);

    private final Queue<Object> requestQueue =
            new LinkedList<Object>();

    private boolean requestInProgress =
            false;

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
            throws Exception {

        // Anything other than a request or chunk, and anything queueRequest does not hold back,
        // goes straight upstream.
        if (!((e.getMessage() instanceof HttpRequest) ||
              (e.getMessage() instanceof HttpChunk))
                || !queueRequest(e.getMessage())) {
            ctx.sendUpstream(e);
        }
    }

    private synchronized boolean queueRequest(Object msg) {
        boolean queued = false;
        if (msg instanceof HttpRequest) {
            if (requestInProgress) {
                log.debug("PIPELINE: Queueing pipelined request");
                requestQueue.add(msg);
                queued = true;
            } else {
                log.debug("PIPELINE: Starting new request");
                requestInProgress = true;
            }
        } else if (msg instanceof HttpChunk) {
            // Chunks are queued only while the queue is not empty, so chunks of the request in
            // progress pass through, and chunks after a queued request stay behind it.
            if (!requestQueue.isEmpty()) {
                requestQueue.add(msg);
                queued = true;
            }
        }
        return queued;
    }

    @Override
    public void writeRequested(ChannelHandlerContext ctx, MessageEvent e)
            throws Exception {
        Object msg = e.getMessage();
        if (msg instanceof HttpResponse) {
            HttpResponse hr = (HttpResponse) msg;
            // A response that is not chunked ends the exchange at once; a chunked one ends with
            // its last chunk below.
            if (!hr.isChunked()) {
                ctx.sendDownstream(e);
                startNextRequest(ctx);
                return;
            }
        } else if (msg instanceof HttpChunk) {
            HttpChunk hc = (HttpChunk) msg;
            if (hc.isLast()) {
                // The response is sent downstream before the next request starts, so answers leave
                // in request order.
                ctx.sendDownstream(e);
                startNextRequest(ctx);
                return;
            }
        }
        ctx.sendDownstream(e);
    }

    private synchronized void startNextRequest(ChannelHandlerContext ctx) {
        if (requestQueue.isEmpty()) {
            // With nothing waiting, the flag is cleared so the next incoming request passes
            // straight through.
            requestInProgress = false;
        } else {
            log.debug("PIPELINE: Starting pipelined request");
            Object msg = requestQueue.remove();
            // Fires from this handler's context, so the message goes to the next handler and does
            // not re-enter messageReceived here; requestInProgress stays true.
            Channels.fireMessageReceived(ctx, msg);
            // drain the queue of any chunks belonging to that request
            while (!requestQueue.isEmpty()
                    && (requestQueue.peek() instanceof HttpChunk)) {
                msg = requestQueue.remove();
                Channels.fireMessageReceived(ctx, msg);
            }
        }
    }
}
