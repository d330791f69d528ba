/*
 * Logs every channel event in both directions before passing it on unchanged, choosing the log
 * level from the event kind and message type. Exceptions log at error. State changes, HTTP
 * messages and the shared last chunk log at debug. Other chunks, raw buffers and events of other
 * kinds log at trace. Apart from exceptions, nothing is logged unless debug is enabled.
 */
package com.amazon.spdy.transport.netty;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.http.DefaultHttpChunk;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpMessage;
import org.slf4j.Logger;

/**
 * Logs a stream of HTTP events for debugging purposes. Attach a unique {@link Logger} to
 * each instance for best results.
 */
public class HttpLoggingHandler implements ChannelDownstreamHandler, ChannelUpstreamHandler {

    private Logger logger;

    /**
     * Constructs a new HttpLoggingHandler that writes messages to the given
     * Logger.
     * @param logger
     */
    public HttpLoggingHandler(Logger logger) {
        this.logger = logger;
    }

    /**
     * Logging happens before forwarding, so the entry is written even if a later handler throws.
     */
    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        log(e);
        ctx.sendDownstream(e);
    }

    /**
     * Everything except exceptions sits inside the debug check, so trace output appears only when
     * debug is enabled as well.
     */
    private void log(ChannelEvent e) {
        if ( e instanceof ExceptionEvent) {
            logger.error(e.toString(), ((ExceptionEvent)e).getCause());
        } else if (logger.isDebugEnabled()) {
            if (e instanceof ChannelStateEvent) {
                logger.debug(e.toString());
            } else if (e instanceof MessageEvent) {
                // A message event whose payload is not an HTTP message, chunk or ChannelBuffer is
                // not logged at any level.
                Object message = ((MessageEvent)e).getMessage();

                if (message instanceof HttpMessage) {
                    logger.debug(e.toString());
                } else if (message instanceof HttpChunk) {
                    // This is an identity comparison: only the shared LAST_CHUNK instance logs at
                    // debug, and any other chunk falls to trace.
                    if (message == DefaultHttpChunk.LAST_CHUNK) {
                        logger.debug(e.toString());
                    } else if (logger.isTraceEnabled()) {
                        logger.trace(e.toString());
                    }
                } else if (message instanceof ChannelBuffer) {
                    logger.trace(e.toString());
                }
            } else if (logger.isTraceEnabled()) {
                logger.trace(e.toString());
            }
        }
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        log(e);
        ctx.sendUpstream(e);
    }
}
