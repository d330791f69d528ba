package com.amazon.spdy.transport.netty;

import com.amazon.spdy.core.frame.DataFrame;
import com.amazon.spdy.core.frame.Frame;
import com.amazon.spdy.core.frame.GoAwayFrame;
import com.amazon.spdy.core.frame.HeadersFrame;
import com.amazon.spdy.core.frame.PingFrame;
import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.frame.SynReplyFrame;
import com.amazon.spdy.core.frame.SynStreamFrame;

import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.slf4j.Logger;

/**
 * Logs channel events and SPDY frames to the given logger; compare
 * {@link org.jboss.netty.handler.logging.LoggingHandler}.
 * <p>
 * Nothing is logged unless DEBUG is enabled. Most types of events are logged at TRACE, and some are logged at DEBUG:
 * <ul>
 * <li>DEBUG - The last DataFrame on a stream.</li>
 * <li>DEBUG - The last HeadersFrame on a stream.</li>
 * <li>DEBUG - All SynStreamFrame, SynReplyFrame, RstStreamFrame, GoAwayFrame and PingFrame frames.</li>
 * <li>DEBUG - ChannelStateEvent events.</li>
 * </ul>
 */
public class SpdyLoggingHandler implements ChannelDownstreamHandler, ChannelUpstreamHandler {
    /**
     * Set once in the constructor and used for every event in both directions.
     */
    private Logger logger;

    /**
     * Creates a new SPDY logging handler.
     * 
     * @param logger The SLF logging facility
     */
    public SpdyLoggingHandler(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        // Logs before forwarding, so the entry appears even if a later handler throws.
        log(e);
        ctx.sendDownstream(e);
    }

    /**
     * Shared by both directions. Nothing is logged unless DEBUG is enabled, and each TRACE line
     * also needs TRACE enabled.
     */
    private void log(ChannelEvent e) {
        if (logger.isDebugEnabled()) {
            if (e instanceof ChannelStateEvent) {
                logger.debug(e.toString());
            } else if (e instanceof MessageEvent) {
                Object message = ((MessageEvent) e).getMessage();
                // Messages that are not SPDY frames are not logged at any level.
                if (message instanceof Frame) {
                    // These control frames are logged at DEBUG every time. Frame types not named
                    // anywhere below are not logged at all.
                    if (message instanceof SynStreamFrame
                        || message instanceof SynReplyFrame
                        || message instanceof RstStreamFrame
                        || message instanceof GoAwayFrame
                        || message instanceof PingFrame) {
                        logger.debug(e.toString());
                    } else if (message instanceof DataFrame) {
                        DataFrame data = (DataFrame) message;
                        // Only a DATA frame with FIN, which ends the stream, is logged at DEBUG.
                        // Other DATA frames appear only at TRACE.
                        if (data.isFlagSet(DataFrame.DataFrameFlag.FIN)) {
                            logger.debug(e.toString());
                        } else if (logger.isTraceEnabled()) {
                            logger.trace(e.toString());
                        }
                    } else if (message instanceof HeadersFrame) {
                        HeadersFrame headers = (HeadersFrame) message;
                        if (headers.isFlagSet(HeadersFrame.HeadersFlag.FIN)) {
                            logger.debug(e.toString());
                        } else  if (logger.isTraceEnabled()) {
                            logger.trace(e.toString());
                        }
                    }
                }
            } else if (e instanceof ExceptionEvent) {
                // Exceptions are logged only at TRACE, together with their stack trace.
                if (logger.isTraceEnabled()) {
                    Throwable cause = ((ExceptionEvent) e).getCause();
                    logger.trace(e.toString(), cause);
                }
            } else {
                if (logger.isTraceEnabled()) {
                    logger.trace(e.toString());
                }
            }
        }
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        log(e);
        ctx.sendUpstream(e);
    }
}
