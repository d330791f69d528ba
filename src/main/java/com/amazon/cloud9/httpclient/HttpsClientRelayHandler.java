/*
 * Relays a CONNECT tunnel. A CONNECT HttpRequest on the inbound channel starts a request through
 * HttpsClient to the host and port in its URI. When the outbound channel is handed over, the
 * inbound pipeline's "codec" handler is removed and the OK response is written. After that, raw
 * ChannelBuffers from the inbound side are written to the outbound channel, and buffers from the
 * remote host come back through writeResponse. If the inbound channel disconnects first, the
 * pending future is cancelled. Failures to connect or queue are passed to the abstract
 * handleError.
 */
package com.amazon.cloud9.httpclient;

import java.nio.channels.ClosedChannelException;
import java.text.ParseException;

import javax.annotation.concurrent.GuardedBy;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.LifeCycleAwareChannelHandler;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the handler that is used to relay to the remote host.
 * It expects the initial message to be an HTTPS CONNECT request.
 * Other messages will be written to a stream which is established after receiving a CONNECT request.
 */
public abstract class HttpsClientRelayHandler extends SimpleChannelUpstreamHandler implements LifeCycleAwareChannelHandler {

    private static final Logger log = LoggerFactory.getLogger(HttpsClientRelayHandler.class);

    /**
     * Set by afterAdd and cleared by afterRemove. writeResponse and the RelayHttpsRequestListener
     * constructor both read it, so the handler must be in a pipeline before a CONNECT request
     * arrives.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "IS2_INCONSISTENT_SYNC", justification = "FIXME: synchronization is not needed because we only modify the field when initializing the pipeline, but we should make this field final by attaching to pipeline in the constructor")
    protected ChannelHandlerContext ctx = null;
    private final HttpsClient client;
    @GuardedBy("this")
    private Channel clientChannel = null;
    /**
     * Stays null until a CONNECT request is handled, and is cleared once cancelled on disconnect.
     */
    @GuardedBy("this")
    private HttpsRequestFuture requestFuture = null;

    /**
     * Creates a relay handler.
     * @param client the underlying HTTPS client that will relay requests
     */
    public HttpsClientRelayHandler(HttpsClient client) {
        this.client = client;
    }

    /**
     * Makes this connection start relay streaming.
     */
    private synchronized void startHttpsRelay(Channel channel) {
        // The codec is removed from the inbound channel (this handler's channel), not from the
        // outbound channel passed in.
        setupHttpsRelay(ctx.getChannel());
        writeResponse(ChannelBuffers.copiedBuffer(RelayUtilities.CONNECT_OK_RESPONSE));
        // clientChannel is set last. Because handleBuffer is synchronized on the same lock, it
        // cannot relay bytes until the OK response has been queued.
        clientChannel = channel;
    }

    private void setupHttpsRelay(Channel channel) {
        // Reading is paused while the pipeline changes. Once the codec is gone, later inbound data
        // reaches messageReceived as plain ChannelBuffers.
        channel.setReadable(false);
        channel.getPipeline().remove("codec");
        channel.setReadable(true);
    }

    private void writeResponse(final Object message) {
        if (log.isDebugEnabled()) {
            log.debug("Relaying response " + message);
        }
        
        // Writing through ctx sends the message downstream from this handler's position in the
        // pipeline.
        Channels.write(ctx, Channels.future(ctx.getChannel()), message);
    }

    private synchronized void handleRequest(HttpRequest request) throws ParseException {
        if (log.isDebugEnabled()) {
            log.debug("Relaying connect request " + request);
        }
        // A URI that cannot be parsed throws ParseException, which escapes messageReceived.
        ParsedUrl url = ParsedUrl.parse(request.getUri());
        // The future is kept so channelDisconnected can cancel it. The new listener reads ctx
        // while it is being constructed.
        requestFuture = client.execute(url.getHost(), url.getPort(), new RelayHttpsRequestListener());
    }

    private boolean isHttps(HttpRequest request) {
        // Compares by identity, so it matches only the shared CONNECT constant instance.
        return HttpMethod.CONNECT == request.getMethod();
    }

    private synchronized void handleBuffer(ChannelBuffer buffer) {
        // Any buffer arriving before the tunnel is set up is an error.
        if (clientChannel == null) {
            throw new IllegalStateException("Unexpected buffer, channel is not open");
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Relaying buffer " + buffer);
            }
            clientChannel.write(buffer);
        }
    }

    /**
     * Runs just before a CONNECT request is handled, with that event's context.
     */
    protected void willHandleRequest(ChannelHandlerContext ctx) {
        // hook for subclasses
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        Object message = e.getMessage();
        if (message instanceof HttpRequest) {
            HttpRequest request = (HttpRequest) message;
            // Requests that are not CONNECT fall through to super.messageReceived and are passed
            // on upstream.
            if (isHttps(request)) {
                willHandleRequest(ctx);
                handleRequest(request);
                return;
            }
        }
        else if (message instanceof ChannelBuffer) {
            handleBuffer((ChannelBuffer) message);
            return;
        }
        // pass other messages on
        super.messageReceived(ctx, e);
    }

    @Override
    public synchronized void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        if (requestFuture != null) {
            // channel was closed before the relay finished
            requestFuture.cancel();
            requestFuture = null;
        }
    }

    @Override
    public void afterAdd(ChannelHandlerContext ctx) throws Exception {
        this.ctx = ctx;
    }

    @Override
    public void afterRemove(ChannelHandlerContext ctx) throws Exception {
        this.ctx = null;
    }

    @Override
    public void beforeAdd(ChannelHandlerContext ctx) throws Exception {
        // nothing happens here
    }

    @Override
    public void beforeRemove(ChannelHandlerContext ctx) throws Exception {
        // nothing happens here
    }

    /**
     * Called when this handler cannot establish or maintain the connection
     * for some reason. This allows subclasses to implement fallback to static
     * responses, if needed.
     * @param cause the reason for the failure
     */
    public abstract void handleError(Throwable cause);

    /**
     * Bridges events from the outbound connection back to the inbound channel held in ctx.
     */
    protected class RelayHttpsRequestListener extends InstrumentedRequestListener implements HttpsRequestListener {
        public RelayHttpsRequestListener() {
            // Throws NullPointerException if ctx has not been set by afterAdd.
            super(HttpsClientRelayHandler.this.ctx.getChannel());
        }
        
        @Override
        public void onChannelAvailable(Channel channel) {
            super.onChannelAvailable(channel);
            // Called from HttpsConnection.execute once the connection accepts the request.
            startHttpsRelay(channel);
        }

        @Override
        public void onMessageReceived(ChannelBuffer buffer) {
            recordClientTime();
            // Bytes from the remote host are written back to the inbound channel unchanged.
            writeResponse(buffer);
        }

        @Override
        public void onRejected() {
            super.onRejected();
            log.error("Rejected during relay");
            // The request was never started, so subclasses get a chance to answer instead.
            handleError(new RuntimeException("Unable to relay due to too many pending requests."));
        }

        @Override
        public void onException(Throwable exception) {
            super.onException(exception);
            if (exception instanceof ClosedChannelException) {
                // closed channels are logged at debug level only
                log.debug("Caught exception during relay", exception);
            } else {
                log.error("Caught exception during relay", exception);
            }
            // close connection as there was an error of some type
            onConnectionClosed();
        }

        @Override
        public void onConnectionClosed() {
            recordClientTime();
            if (HttpsClientRelayHandler.this.ctx.getChannel().isOpen()) {
                ChannelFuture future = Channels.future(HttpsClientRelayHandler.this.ctx.getChannel());
                // Writes are ordered, so closing only after this empty write completes lets
                // already-queued relay data go out first.
                Channels.write(HttpsClientRelayHandler.this.ctx, future, ChannelBuffers.EMPTY_BUFFER);
                future.addListener(ChannelFutureListener.CLOSE);
            }
        }

        @Override
        public void onConnectionFailed(Throwable cause) {
            super.onConnectionFailed(cause);
            if (cause instanceof ClosedChannelException) {
                // closed channels are logged at debug level only
                log.debug("Caught exception during relay", cause);
            } else {
                log.error("Caught exception during relay", cause);
            }
            // Unlike onException, a failed connection is handed to subclasses rather than closing
            // the inbound channel here.
            handleError(cause);
        }
    }
}
