package com.amazon.cloud9.nettyclient;

import com.amazon.cloud9.metrics.ChannelContext;
import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;

import java.io.IOException;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A client channel handler that notifies a {@link ResponseListener} of
 * incoming response data from the server.
 * <p>
 * This handler also manages returning connections back to the pool once all
 * response data from a client request has been delivered to the user.
 */
class NettyClientHandler extends SimpleChannelHandler {

    private static final Logger log = LoggerFactory
            .getLogger(NettyClientHandler.class);

    /**
     * Starts a new request when no {@link HandlerContext} is attached yet,
     * writing its {@link HttpRequest}; afterwards only {@link HttpChunk}
     * messages are passed downstream.
     *
     * @param ctx the context of this channel handler
     */
    @Override
    public void writeRequested(ChannelHandlerContext ctx, MessageEvent event) {
        // The attachment holds the current request's HandlerContext; null means the channel is
        // idle between requests.
        HandlerContext handlerContext = (HandlerContext) ctx.getAttachment();

        // All HttpRequest messages should be written in the context of a request
        // (HandlerContext). HttpRequest objects may be sent from the caller,
        // but HttpChunk objects should only be initiated from within the handler
        // (never by a caller). First, we start a new request and then we
        // allow subsequent chunks to be sent.
        if (handlerContext == null) {
            // On an idle channel the written message must be a HandlerContext, not a bare
            // HttpRequest; anything else fails this cast with a ClassCastException.
            handlerContext = (HandlerContext) event.getMessage();
            ctx.setAttachment(handlerContext);
            // Initialize the MetricsFactory in ChannelContext
            ChannelContextUtils.setContext(ctx.getChannel(),
                    new ChannelContext(handlerContext.getMetrics()));

            if (handlerContext.isProxied()) {
                // Normally, HttpRequest objects can have a relative path in
                // their URI. But for proxies, HttpRequest URIs follow the form
                // of "absoluteForm" in RFC 7230 5.3.2, so the absolute URI is
                // built here.
                makeUriAbsolute(handlerContext.getHttpRequest());
            }
            // Only the wrapped HttpRequest goes downstream, completed through the caller's future
            // so the caller sees the write's outcome.
            Channels.write(ctx,
                    event.getFuture(),
                    handlerContext.getHttpRequest());
        } else if (event.getMessage() instanceof HttpChunk) {
            // Chunks pass through only once a request is attached; a chunk written on an idle
            // channel reaches the cast above instead.
            ctx.sendDownstream(event);
        } else {
            throw new IllegalStateException("unexpected message written: " +
                    event.getMessage());
        }
    }

    /**
     * Handles delivering response data to the client and delegates the decoded
     * {@link HttpChunk} and {@link HttpResponse} messages to the underlying
     * response listener.
     *
     * @param ctx the context of this channel handler
     */
    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent event)
            throws Exception {
        HandlerContext handlerContext = (HandlerContext)ctx.getAttachment();

        // Messages may still arrive after the request has been cancelled and
        // the channel closed; those are dropped here.
        if (!ctx.getChannel().isOpen() && handlerContext == null) {
            return;
        }

        Object message = event.getMessage();

        // Stays 0 unless this message finishes the response.
        long clientTime = 0;

        // The request is completed and its duration measured before the
        // listener callback is invoked, so channel cleanup and metrics happen
        // even if the callback throws.
        if (message instanceof HttpResponse) {
            HttpResponse response = (HttpResponse)message;
            handlerContext.setResponse(response);
            // A non-chunked response is complete with its headers; a chunked one finishes on the
            // chunk whose isLast() is true.
            boolean done = !response.isChunked();
            if (done) {
                // completeRequest clears the attachment, so a close or error during the callback
                // below no longer reaches this listener.
                completeRequest(ctx, handlerContext);
                // Nanoseconds since the request started, e.g. start 1000000 and now 51000000 give
                // 50000000 ns (50 ms); taken before the callback, so listener time is not counted.
                clientTime = System.nanoTime() - handlerContext.getRequestStartTime();
            }

            // This is called after completeRequest, when the channel no longer
            // holds the request. Exceptions thrown by the listener are only
            // logged.
            try {
                handlerContext.getListener().onHeader(response, done);
            } catch (Throwable t) {
                log.error("ResponseListener threw: " + t.getMessage(), t);
            }

            if (done) {
                endMetrics(handlerContext, clientTime);
            }
        } else {
            HttpChunk chunk = (HttpChunk)message;
            boolean done = chunk.isLast();
            if (done) {
                completeRequest(ctx, handlerContext);
                clientTime = System.nanoTime() - handlerContext.getRequestStartTime();
            }

            try {
                handlerContext.getListener().onData(chunk, done);
            } catch (Throwable t) {
                log.error("ResponseListener threw: " + t.getMessage(), t);
            }

            if (done) {
                endMetrics(handlerContext, clientTime);
            }
        }

        // The event is forwarded upstream in every case, including after the request completed.
        ctx.sendUpstream(event);
    }

    /**
     * Runs once per response, on its final part: detaches the request and hands the channel back
     * to the pool.
     */
    private void completeRequest(ChannelHandlerContext ctx,
                                 HandlerContext handlerContext) {
        // Cleared before returnChannel so a channel taken from the pool never carries the previous
        // request's context.
        ctx.setAttachment(null);
        ChannelContextUtils.setContext(ctx.getChannel(), null);

        Channel channel = ctx.getChannel();

        // If the server asked for the connection to be closed
        // ("Connection: close"), close the channel before returning it to the
        // pool.
        HttpResponse response = handlerContext.getResponse();
        if (response != null) {
            if ("close".equalsIgnoreCase(response.getHeader("Connection"))) {
                // The closed channel is still passed to returnChannel below.
                channel.close();
            }
        }

        handlerContext.getPool().returnChannel(channel);
    }

    /**
     * Records clientTime under the ClientTime key, in nanoseconds.
     */
    private void endMetrics(HandlerContext handlerContext, long clientTime) {
        Metrics metrics = handlerContext.getMetrics();
        metrics.addTime(MetricsConstants.DurationKey.ClientTime.name(),
                clientTime,
                MetricsConstants.NANOSECONDS);
    }

    /**
     * When an {@link Exception} is caught, the exception is delivered to the
     * client if the {@link Channel} is still being used for a request, and the
     * channel is closed.
     *
     * @param ctx the context of this channel handler
     * @param event the event associated with the caught exception
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent event)
            throws Exception {
        Throwable cause = event.getCause();
        // handleError clears the attachment, so the close below finds none and channelClosed
        // reports nothing more; the listener sees this cause only.
        handleError(ctx, cause);
        ctx.sendUpstream(event);

        if (ctx.getChannel().isOpen()) {
            ctx.getChannel().close();
        }
    }

    /**
     * When the underlying Channel is closed, we check if the {@link Channel}
     * still has an associated {@link HandlerContext} attached. If it does,
     * the client is informed of a cancellation or connection failure.
     *
     * @param ctx the context of this channel handler
     */
    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent event)
            throws Exception {
        HandlerContext handlerContext = (HandlerContext)ctx.getAttachment();

        Throwable cause;
        // Cancellation is told apart only by the flag on the attached context; any other close
        // during a request counts as a disconnect.
        if (handlerContext != null && handlerContext.getIsCancelled()) {
            cause = new CancelledException("Request was cancelled.");
        } else {
            cause = new DisconnectedException("Connection disconnected " +
                                              "while request was in flight");
        }

        // With no attachment (idle or already completed) this DisconnectedException is neither
        // delivered nor logged.
        handleError(ctx, cause);
        ctx.sendUpstream(event);
    }

    private void handleError(ChannelHandlerContext ctx, Throwable cause) {
        HandlerContext handlerContext = (HandlerContext)ctx.getAttachment();
        // Cleared first so each request is reported at most once, e.g. an exception followed by
        // the channel close delivers only the exception.
        ctx.setAttachment(null);

        // If the error happened on an active client request, the channel is
        // returned to the pool and the listener is notified of the failure.
        if (handlerContext != null) {
            handlerContext.getPool().returnChannel(ctx.getChannel());
            // A failed request records its time to failure the same way as a completed one.
            long clientTime = System.nanoTime() - handlerContext.getRequestStartTime();

            try {
                handlerContext.getListener().onFailure(cause);
            } catch (Throwable t) {
                log.error("ResponseListener threw: " + t.getMessage(), t);
            }

            endMetrics(handlerContext, clientTime);

        // Otherwise, the connection is idle; unexpected errors other than
        // disconnects and I/O failures are logged.
        } else if (!(cause instanceof DisconnectedException) &&
                 !(cause instanceof IOException)) {
            log.error("unexpected exception on idle client connection", cause);
        }
    }

    /**
     * Make the URI of an HttpRequest absolute. When HttpRequest objects are
     * sent through a proxy, the URI is expected to be absolute (ie, a URI in
     * the form of absoluteForm, see RFC 7230 5.3). Relative URIs are turned
     * into absolute ones using the Host header; URIs not starting with "/"
     * are left unchanged.
     */
    private final void makeUriAbsolute(HttpRequest request) {
        String uri = request.getUri();
        if (uri.startsWith("/")) {
            String host = request.getHeader("Host");
            // Without a Host header the request is still sent with its relative URI.
            if (host == null) {
                log.warn("Missing Host header, unable to make URI absolute: " + uri);
            } else {
                request.setUri("http://" + host + uri);
            }
        }
    }
}
