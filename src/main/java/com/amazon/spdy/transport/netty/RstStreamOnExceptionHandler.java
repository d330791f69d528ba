/*
 * Turns the first upstream exception into an INTERNAL_ERROR RST_STREAM frame when the channel is
 * still open, and only logs later ones. Exception events stop here; all other events pass
 * upstream. The closing flag belongs to the instance, so one instance shared by several pipelines
 * would send at most one reset across all of them.
 */
package com.amazon.spdy.transport.netty;

import com.amazon.cloud9.metrics.ChannelContext;
import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.stream.StreamStatusCode;

import java.nio.channels.ClosedChannelException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends RST_STREAM on an upstream exception
 */
public class RstStreamOnExceptionHandler implements ChannelUpstreamHandler {
    private static final Logger logger = LoggerFactory.getLogger(RstStreamOnExceptionHandler.class);

    /**
     * Set once by compareAndSet and never cleared, so this handler writes at most one RST_STREAM.
     */
    private final AtomicBoolean closing = new AtomicBoolean(false);

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {

        if (e instanceof ExceptionEvent) {
            Throwable cause = ((ExceptionEvent) e).getCause();
            // The id from the channel's ChannelContext tags each log line below.
            ChannelContext context = ChannelContextUtils.getContext(ctx.getChannel(), ChannelContext.class);
            String requestId = context.getId();

            // compareAndSet makes check and set one atomic step, so concurrent exceptions still
            // yield a single reset; the flag is set even when the channel is already closed, so no
            // reset is sent afterwards.
            if (closing.compareAndSet(false, true)) {
                if (ctx.getChannel().isOpen()) {
                    logCause("({}) Sending RST_STREAM due to exception", requestId, cause);

                    RstStreamFrame rststream = new RstStreamFrame();
                    rststream.setStatusCode(StreamStatusCode.INTERNAL_ERROR);
                    Channels.write(ctx, Channels.future(ctx.getChannel()), rststream);
                } else {
                    logCause("({}) Caught exception after channel closed", requestId, cause);
                }
            } else {
                logCause("({}) Caught exception after sending RST_STREAM", requestId, cause);
            }

        } else {
            ctx.sendUpstream(e);
        }

    }

    private void logCause(String message, String requestId, Throwable cause) {
        // ClosedChannelException is logged at debug, any other cause at error.
        if (cause instanceof ClosedChannelException) {
            logger.debug(message, requestId, cause);
        } else {
            logger.error(message, requestId, cause);
        }
    }

}
