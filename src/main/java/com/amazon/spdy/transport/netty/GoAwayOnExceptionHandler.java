/*
 * Turns the first exception seen by this handler into a GOAWAY frame with an internal-error
 * status, written downstream while the channel is still open. Every exception is logged with the
 * session context's id. A one-shot flag limits the GOAWAY to one per handler instance, and later
 * exceptions are only logged. Exception events stop here and are never passed upstream, while all
 * other events continue.
 */
package com.amazon.spdy.transport.netty;

import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.spdy.core.frame.GoAwayFrame;
import com.amazon.spdy.core.session.SessionStatusCode;
import com.amazon.spdy.metrics.SessionChannelContext;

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
 * Handles {@link ExceptionEvent}s by transmitting a GOAWAY frame and logging.
 */
public class GoAwayOnExceptionHandler implements ChannelUpstreamHandler {

    private static final Logger logger = LoggerFactory.getLogger(GoAwayOnExceptionHandler.class);

    /**
     * Set to true on the first exception and never reset, so the GOAWAY path runs at most once per
     * handler instance.
     */
    private final AtomicBoolean closing = new AtomicBoolean(false);

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        if (e instanceof ExceptionEvent) {
            Throwable cause = ((ExceptionEvent)e).getCause();
            SessionChannelContext context =
                    ChannelContextUtils.getContext(ctx.getChannel(), SessionChannelContext.class);
            String requestId = context.getId();

            // compareAndSet tests and sets the flag in one atomic step, so only one caller wins
            // even if exceptions arrive on different threads.
            if (closing.compareAndSet(false, true)) {
                if (ctx.getChannel().isOpen()) {
                    logCause("({}) Sending GOAWAY due to exception", requestId, cause);
                    GoAwayFrame goaway = new GoAwayFrame();
                    goaway.setStatusCode(SessionStatusCode.INTERNAL_ERROR);
                    // A fresh future is used because the GOAWAY write is not tied to any pending
                    // event's future.
                    Channels.write(ctx, Channels.future(ctx.getChannel()), goaway);
                } else {
                    logCause("({}) Caught exception after channel closed", requestId, cause);
                }
            } else {
                logCause("({}) Caught exception after sending GOAWAY", requestId, cause);
            }
        } else {
            // Only non-exception events reach here, so downstream handlers never see the exception
            // event itself.
            ctx.sendUpstream(e);
        }
    }

    private void logCause(String message, String requestId, Throwable cause) {
        // ClosedChannelException is logged at debug level and every other cause at error level,
        // with the same message and id.
        if (cause instanceof ClosedChannelException) {
            logger.debug(message, requestId, cause);
        } else {
            logger.error(message, requestId, cause);
        }
    }
}
