/*
 * Relays HTTP requests received on one channel to the host named in each request's URI, using
 * HttpClient, and writes the responses and response chunks back on the receiving channel. Request
 * body chunks that arrive before the outbound channel is available are buffered and flushed right
 * after the request in sendRequest; later ones are written directly. Reading on the outbound
 * channel is switched on or off to follow the receiving channel's writability. Subclasses supply
 * handleError and may hook willHandleRequest, and the handler must sit in a pipeline because ctx
 * is only set in afterAdd.
 */
package com.amazon.cloud9.httpclient;

import com.amazon.cloud9.metrics.ClientMetricsRecorder;
import com.amazon.cloud9.metrics.HttpMessageMetricsUtils;

import java.nio.channels.ClosedChannelException;
import java.util.LinkedList;

import javax.annotation.concurrent.GuardedBy;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.LifeCycleAwareChannelHandler;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HttpClientRelayHandler extends SimpleChannelUpstreamHandler implements
        LifeCycleAwareChannelHandler {
    private static final Logger log = LoggerFactory.getLogger(HttpClientRelayHandler.class);

    /**
     * Set by afterAdd and cleared by afterRemove; responses are written through its channel.
     */
    protected ChannelHandlerContext ctx = null;

    @GuardedBy("this")
    private volatile Channel clientChannel = null;
    @GuardedBy("this")
    protected HttpRequest request = null;
    @GuardedBy("this")
    private LinkedList<HttpChunk> chunks = null;
    @GuardedBy("this")
    private HttpRequestFuture requestFuture = null;

    private final Object channelInterestsLock = new Object();
    private final HttpClient client;

    public HttpClientRelayHandler(HttpClient client) {
        this.client = client;
    }

    private void sendRequest(Channel channel, final ClientMetricsRecorder clientMetricsRecorder) {
        // Holding the handler's lock blocks handleRequestChunk, so no chunk can be written between
        // the request and the buffered chunks, and body order is kept.
        synchronized (this) {
            assert request != null;
            clientChannel = channel;

            // Each write is timed from this call to its completion listener.
            clientMetricsRecorder.handleWriteInitiated(System.nanoTime());
            clientChannel.write(request).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    clientMetricsRecorder.handleRequestWritten(request, System.nanoTime());
                }
            });

            if (chunks != null) {
                for (final HttpChunk chunk : chunks) {
                    clientMetricsRecorder.handleWriteInitiated(System.nanoTime());
                    clientChannel.write(chunk).addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            clientMetricsRecorder.handleRequestChunkWritten(chunk, System.nanoTime());
                        }
                    });
                }
                chunks = null;
            }
        }
        // Applies the receiving channel's current writability as soon as the outbound channel
        // exists.
        updateClientChannelInterest();
    }

    protected void writeResponse(HttpResponse response) {
        if (log.isDebugEnabled()) {
            log.debug("Relaying response " + response);
        }
        ctx.getChannel().write(response);
    }

    protected void writeResponseChunk(HttpChunk chunk) {
        if (log.isDebugEnabled()) {
            log.debug("Relaying response chunk " + chunk);
        }
        ctx.getChannel().write(chunk);
    }

    private void processError(Throwable cause) {
        synchronized (this) {
            chunks = null;
        }
        // handleError runs only while the receiving channel is still open.
        if (ctx.getChannel().isOpen()) {
            handleError(cause);
        }
    }

    protected abstract void handleError(Throwable cause);

    /**
     * Relays a new HTTP request to the host named in its URI. Synchronized so that incoming
     * requests are handled one at a time.
     */
    protected synchronized void handleRequest(HttpRequest request) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Relaying request " + request);
        }
        // Asks the target to keep its connection open.
        request.addHeader("Connection", "keep-alive");
        ParsedUrl url = ParsedUrl.parse(request.getUri());

        // The outgoing request carries only the parsed path, while the host and port choose where
        // it is sent.
        request.setUri(url.getPath());
        this.request = request;
        // Cleared so chunks for this new request are buffered until its channel becomes available.
        clientChannel = null;
        // The future is kept so channelClosed can cancel it.
        requestFuture = client.execute(url.getHost(), url.getPort(), new RelayHttpRequestListener());
    }

    private synchronized void handleRequestChunk(HttpChunk chunk) {
        // Chunks go straight through once sendRequest has run; before that, they are kept in
        // arrival order in the buffer.
        if (clientChannel != null) {
            clientChannel.write(chunk);
        } else {
            if (chunks == null) {
                chunks = new LinkedList<HttpChunk>();
            }
            chunks.add(chunk);
        }
    }

    protected void willHandleRequest(ChannelHandlerContext ctx) {}

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        synchronized (this) {
            // Cancels any relay still in progress when the receiving channel closes, and forgets
            // it.
            if (requestFuture != null) {
                requestFuture.cancel();
                requestFuture = null;
            }
        }
        super.channelClosed(ctx, e);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        Object message = e.getMessage();
        if (message instanceof HttpRequest) {
            HttpRequest request = (HttpRequest) message;
            // Subclass hook, called before the request is relayed.
            willHandleRequest(ctx);
            handleRequest(request);
        } else if (message instanceof HttpChunk) {
            handleRequestChunk((HttpChunk) message);
        } else {
            super.messageReceived(ctx, e);
        }
    }

    @Override
    public void channelInterestChanged(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        updateClientChannelInterest();
        super.channelInterestChanged(ctx, e);
    }

    private void updateClientChannelInterest() {
        // Read once into a local, so the checks and call below use the same channel even if
        // handleRequest resets the field meanwhile.
        Channel clientChannelRef = clientChannel;
        if (clientChannelRef != null) {
            // Serialises toggles coming from sendRequest and channelInterestChanged. For example,
            // when the receiving channel stops being writable, reading from the outbound channel
            // is turned off until it is writable again.
            synchronized (channelInterestsLock) {
                boolean clientShouldRead = ctx.getChannel().isWritable();
                if (clientChannelRef.isReadable() != clientShouldRead) {
                    clientChannelRef.setReadable(clientShouldRead);
                }
            }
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
    public void beforeAdd(ChannelHandlerContext ctx) throws Exception {}

    @Override
    public void beforeRemove(ChannelHandlerContext ctx) throws Exception {}

    protected class RelayHttpRequestListener extends InstrumentedRequestListener implements
            HttpRequestListener {

        private final ClientMetricsRecorder clientMetricsRecorder = new ClientMetricsRecorder(
                getRequestContext().getMetrics());

        public RelayHttpRequestListener() {
            // Reads ctx, so listeners can only be created while the handler is in a pipeline.
            super(ctx.getChannel());
        }

        @Override
        public void onChannelAvailable(Channel channel) {
            super.onChannelAvailable(channel);
            sendRequest(channel, clientMetricsRecorder);
        }

        @Override
        public void onResponseReceived(HttpResponse response) {
            clientMetricsRecorder.handleResponseReceived(response, System.nanoTime());
            HttpMessageMetricsUtils.recordResponseMetrics(getRequestContext().getMetrics(), response);
            // Client time is recorded at the end of the response: here for a whole response, or at
            // the last chunk for a chunked one.
            if (!response.isChunked()) {
                recordClientTime();
            }
            writeResponse(response);
        }

        @Override
        public void onChunkReceived(HttpChunk chunk) {
            clientMetricsRecorder.handleResponseChunkReceived(chunk, System.nanoTime());
            if (chunk.isLast()) {
                recordClientTime();
            }
            writeResponseChunk(chunk);
        }

        @Override
        public void onRejected() {
            super.onRejected();
            log.error("Rejected during relay");
            // A rejection becomes a RuntimeException so it reaches handleError like any other
            // failure.
            processError(new RuntimeException("Unable to relay due to too many pending requests."));
        }

        @Override
        public void onException(Throwable exception) {
            super.onException(exception);
            // Closed-channel exceptions are logged only at debug level, anything else at error
            // level.
            if (exception instanceof ClosedChannelException) {
                log.debug("Caught exception during relay", exception);
            } else {
                log.error("Caught exception during relay", exception);
            }
            processError(exception);
        }

        @Override
        public void onConnectionFailed(Throwable cause) {
            super.onConnectionFailed(cause);
            if (cause instanceof ClosedChannelException) {
                // Closed channels are logged at debug level only.
                log.debug("Caught exception during relay", cause);
            } else {
                log.error("Caught exception during relay", cause);
            }
            processError(cause);
        }
    }

}
