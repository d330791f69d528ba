/*
 * Decides, for each HTTP request arriving from the browser side, whether to carry it over a
 * multiplexed SPDY stream or pass it on unchanged to the next upstream handler, which goes
 * straight to the origin. A request takes the SPDY path only when its URI is not matched by the
 * blacklist, its port parses as 80 and the shared connection reports healthy. It is then served
 * from a pending push if one is usable, or written onto a new stream channel whose pipeline relays
 * the response back through this context. Later body chunks follow the request onto that same
 * stream channel, and closing the browser channel cancels an open stream with a reset frame.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.LoggingUrlPredicate;
import com.amazon.cloud9.metrics.ChannelCloseHandler;
import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.ContextAwareChannelPipeline;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.cloud9.net.ParsedUrl;
import com.amazon.cloud9.proxy.push.HttpRelayPushResultListener;
import com.amazon.cloud9.proxy.push.PushFuture;
import com.amazon.cloud9.proxy.push.PushManager;
import com.amazon.cloud9.proxy.resource.HttpResourceUtilities;
import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.stream.StreamStatusCode;
import com.amazon.spdy.transport.netty.HttpToSpdyStreamCodec;
import com.amazon.spdy.transport.netty.RstStreamOnExceptionHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relays the HTTP payload over SPDY.
 */
public class SpdyHttpRelayHandler extends SimpleChannelUpstreamHandler {

    private static final Logger log = LoggerFactory.getLogger(SpdyHttpRelayHandler.class);

    /**
     * Stream channel of the most recent request sent over SPDY; replaced on each such request and
     * used both for following chunks and for the cancel on close.
     */
    private Channel spdyStreamChannel;
    /**
     * Decides which upstream events this handler sees at all, keyed to the UseSpdy instruction
     * that willHandleRequest broadcasts.
     */
    private final PipelineReconfigurationHelper reconfigurationHelper =
            new PipelineReconfigurationHelper(PipelineReconfigurationEvent.ReconfigurationInstruction.UseSpdy);
    private final SpdyConnectionFactory spdyConnectionFactory;
    private final LoggingUrlPredicate blacklist;
    private final PushManager pushManager;

    /**
     * Creates a SpdyHttpRelayHandler.
     */
    public SpdyHttpRelayHandler(
            SpdyConnectionFactory spdyConnectionFactory) {
        this.spdyConnectionFactory = spdyConnectionFactory;
        // Wraps the factory's blacklist so URI checks go through the logging predicate.
        this.blacklist = new LoggingUrlPredicate(spdyConnectionFactory.getSpdyBlacklist());
        this.pushManager = spdyConnectionFactory.getPushManager();
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        // Events the helper rejects skip this handler's callbacks entirely and continue up the
        // pipeline unchanged.
        if (reconfigurationHelper.shouldHandle(e)) {
            super.handleUpstream(ctx, e);
        } else {
            ctx.sendUpstream(e);
        }
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, final MessageEvent e)
            throws Exception {
        final Object message = e.getMessage();

        if (message instanceof HttpRequest) {
            HttpRequest request = (HttpRequest) message;

            // Both bypass checks run before the connection is looked up, so blacklisted or non-80
            // requests never touch SPDY state, and their chunks are not diverted either only if
            // the helper stops routing them here.
            if (blacklist.isMatching(request.getUri()) || hasUnusualPort(request)) {
                ctx.sendUpstream(e);
                return;
            }

            SpdyConnection connection = spdyConnectionFactory.getSpdyConnection();
            boolean isSpdyHealthy = connection.isHealthy();
            if (isSpdyHealthy) {
                log.debug("SPDY_HEALTHY: SPDY is healthy. Will handle the request using SPDY.");
                handleSpdyRequest(ctx, connection,
                        spdyConnectionFactory.getPushManager(),
                        e);
            } else {
                // Disabled is checked first so its log message wins over the generic unhealthy
                // one.
                if (connection.isDisabled()) {
                    log.debug("SPDY_DISABLED: Spdy connection has been disabled. Going directly to origin.");
                } else if (!connection.isHealthy()) {
                    log.debug("SPDY_DOWN: Spdy connection is not healthy. Going directly to origin.");
                }
                // By-pass SPDY, send the upstream event to the next channel handler
                ctx.sendUpstream(e);
            }
        } else if (message instanceof HttpChunk) {
            // A chunk belongs to the request whose stream channel is currently stored; if none
            // exists yet it is logged and dropped rather than forwarded.
            handleSpdyChunk(message);
        } else {
            ctx.sendUpstream(e);
        }
    }

    @Override
    public void channelClosed(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
        // Only a stream that is still open is cancelled; a null field means no request from this
        // channel went over SPDY.
        if ((spdyStreamChannel != null) && (spdyStreamChannel.isOpen())) {
            if (log.isDebugEnabled()) {
                log.debug(ctx.getChannel() + " channel closed."
                         + " Writing RstStreamFrame to " + spdyStreamChannel);
            }

            RstStreamFrame rststream = new RstStreamFrame();
            rststream.setStatusCode(StreamStatusCode.CANCEL);
            spdyStreamChannel.write(rststream);
        }

        // Called after the reset write so the close event still reaches later handlers.
        super.channelClosed(ctx, e);
    }

    /**
     * Starts the event at the head of the pipeline, not at this context, so every handler that
     * reacts to the UseSpdy instruction sees it.
     */
    private synchronized void willHandleRequest(final ChannelHandlerContext ctx) {
        ctx.getPipeline().sendUpstream(
                new PipelineReconfigurationEvent(ctx.getChannel(),
                        PipelineReconfigurationEvent.ReconfigurationInstruction.UseSpdy));
    }

    private void handleSpdyRequest(ChannelHandlerContext ctx,
            SpdyConnection channelFactory, PushManager pushManager, MessageEvent event) {
        Object message = event.getMessage();
        if (message instanceof HttpRequest) {
            // Reconfiguration is announced before the push check, so both the push path and the
            // new-stream path run with the pipeline already set for SPDY.
            willHandleRequest(ctx);

            HttpRequest req = (HttpRequest) message;

            if (!handlePush(ctx, req, event)) {
                // The stream gets its own child context and a fresh metrics object, so stream
                // timings are recorded apart from the browser connection's metrics.
                RequestContext browserContext =
                    ChannelContextUtils.getContext(ctx.getChannel(), RequestContext.class);
                RequestContext streamContext = new RequestContext(browserContext);
                streamContext.setMetrics(browserContext.getMetrics().newMetrics());
                // Handler order matters for outbound writes: the request id header is added before
                // the codec turns the HTTP request into SPDY frames; inbound frames are decoded,
                // then seen by failover, metrics, reset-on-exception and close handling, and
                // finally relayed back to the browser context.
                final ChannelPipeline pipeline = new ContextAwareChannelPipeline(
                        streamContext);
                pipeline.addLast(AddRequestIdHeaderHandler.class.getName(),
                        new AddRequestIdHeaderHandler());
                pipeline.addLast("codec",
                        new HttpToSpdyStreamCodec(SpdyConstants.SpdyVersion.THREE));
                // Holds the original context, request and event so the request can still be sent
                // to the origin if the stream fails.
                pipeline.addLast("failoverHandler", new FailoverToOriginHandler(ctx, req, event));

                pipeline.addLast("metricsRecorder",
                        new SpdyClientMetricsHandler(streamContext));

                pipeline.addLast("exceptionHandler", new RstStreamOnExceptionHandler());
                // added to make sure spdy stream channels will be closed
                pipeline.addLast("streamChannelClose",
                        new ChannelCloseHandler());
                pipeline.addLast("downstreamRelayHandler",
                        new RelayDownstreamHandler(ctx));

                // The stream channel must be stored before the write so chunks arriving right
                // after the request find it.
                spdyStreamChannel = channelFactory.newChannel(pipeline);
                spdyStreamChannel.write(message);
            }
        } else {
            log.error("Unexpected message object passed in. Expecting HttpRequest object");
        }
    }

    private void handleSpdyChunk(Object message) {
        if (message instanceof HttpChunk) {
            if (spdyStreamChannel != null) {
                spdyStreamChannel.write(message);
            } else {
                log.error("spdyStreamChannel is not created yet.");
            }
        } else {
            log.error("Unexpected message object passed in. Expecting HttpChunk object");
        }
    }

    /**
     * Check for a push and handle it.
     *
     * @param ctx The channel handler context
     * @param request The request
     * @param event The message event
     * @return True if a push was handled, false if not
     */
    private boolean handlePush(ChannelHandlerContext ctx, HttpRequest request, MessageEvent event) {
        boolean handled = false;
        URL url;
        try {
            // Push lookups are keyed by java.net.URL; a URI that is not absolute, such as
            // "/index.html", fails here and the request goes through a normal stream.
            url = new URL(request.getUri());
        } catch (MalformedURLException e) {
            if (log.isDebugEnabled()) {
                log.debug("Malformed URL: " + request.getUri(), e);
            }

            return handled;
        }
        PushFuture future = pushManager.get(url);

        if (future != null) {
            if (log.isDebugEnabled()) {
                log.debug("Found push future for " + request.getUri());
            }

            // A push is used only when the resource utilities accept it for this URL, request and
            // the push's referrer; otherwise it is ignored and a new stream is opened.
            if (HttpResourceUtilities.isResourceUsableForRequest(url, request, future.getReferrer())) {
                // The listener relays the pushed result back through this context and event; a
                // false return means the push could not be used and a stream is opened instead.
                if (future.getResult(new HttpRelayPushResultListener(ctx, event))) {
                    if (log.isDebugEnabled()) {
                        log.debug("Using push future for " + request.getUri());
                    }

                    handled = true;
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Ignoring unusable push future for " + request.getUri());
                }
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("No push future for " + request.getUri());
            }
        }

        return handled;
    }

    /**
     * Check if the request has a port in the URL (other than the default 80)
     *
     * @param message The HTTP request
     * @return True if there is an unusual port
     */
    private static boolean hasUnusualPort(HttpRequest message) {
        return hasUnusualPort(message.getUri());
    }

    /**
     * Check if the URI has a port in it (other than the default 80)
     *
     * @param uri The URI
     * @return True if there is an unusual port
     */
    private static boolean hasUnusualPort(final String uri) {
        // Starts as unusual so that a parse failure leaves it true and the request bypasses SPDY.
        boolean unusualPort = true;

        try {
            ParsedUrl url = ParsedUrl.parse(uri);
            assert "http".equals(url.getScheme());

            if (url.getPort() == 80) {
                unusualPort = false;
            }
        } catch (ParseException e) {
            // Unparseable URIs are treated as having an unusual port
            if (log.isDebugEnabled()) {
                log.debug("Failed to parse HTTP URI while attempting to validate port: " + uri, e);
            }
        }

        return unusualPort;
    }

}
