package com.amazon.cloud9.httpclient;

import com.amazon.cloud9.concurrency.Timer;

import java.nio.channels.ClosedChannelException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a persistent connection to a single remote host.  At most
 * one request can be executing on a connection at a time.  A connection
 * is in one of the following states:
 * <ul>
 * <li>Idle/Available: No request is currently executing, and one could be started.
 * <li>Active: An request is currently in progress.  Once the request finishes,
 * the connection may be returned to the available state if the response was
 * keep-alive.  Otherwise, the connection will be closed.
 * <li>Closed: The connection has been closed and requests cannot be executed.
 * </ul>
 * State transitions are performed from tasks submitted to
 * {@link Executor} <code>executor</code>.
 */
final class HttpConnection implements Connection<HttpRequestFuture> {

    private static final Logger log = LoggerFactory.getLogger(HttpConnection.class);

    /**
     * Indicates whether this connection is currently available for executing
     * a request.
     */
    private boolean isAvailable = false;

    /**
     * Whether to keep the connection open after reading the response being received.
     */
    private final AtomicBoolean isKeepAlive = new AtomicBoolean(false);

    /**
     * The request that is currently active on this connection.
     */
    private AtomicReference<HttpRequestFuture> currentRequest = new AtomicReference<HttpRequestFuture>();

    /**
     * The channel to use for executing requests on this connection.
     */
    private Channel channel;

    /**
     * Whether the current response has chunks.
     */
    private boolean isReadingChunks;

    /**
     * Listener for events related to this connection.  These will always
     * be invoked from inside a task submitted to the connection's
     * {@link Executor}.
     */
    private final ConnectionListener<HttpConnection> listener;

    /**
     * Pending idle timeout; cancelled when a request is submitted.
     */
    private Timeout onIdleTimeout;

    /**
     * Timer used for {@link #onIdleTimeout}.
     */
    private final Timer timer;

    /**
     * Executor for this connection.
     */
    private final Executor executor;

    /**
     * Number of milliseconds a connection is kept open when it is idle, before
     * explicitly closing it.
     */
    private final int idleTimeoutMillis;

    /**
     * Called after no request has been scheduled on this connection for a
     * sufficiently long interval.
     */
    private final TimerTask onIdleTask = new TimerTask() {
        @Override
        public void run(final Timeout timeout) throws Exception {
            // The timer fires on its own thread. The close is passed to the executor so it runs in
            // order with the other state changes, and a timeout that execute() cancelled in the
            // meantime is skipped.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!timeout.isCancelled() && timeout == onIdleTimeout) {
                        isAvailable = false;  // avoid multiple calls
                        channel.close();
                    }
                }
            });
        }
    };

    /**
     * Handles reading incoming messages from the connection.  Delegates most of the interesting
     * work to {@link #currentRequest}, and just manages the state transitions of the connection.
     */
    private final SimpleChannelUpstreamHandler handler = new SimpleChannelUpstreamHandler() {
        @Override
        public void messageReceived(ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
            // This runs on the I/O thread, not the executor, so the current request is read
            // through the AtomicReference.
            HttpRequestFuture request = currentRequest.get();
            if (request == null) {
                throw new RuntimeException("Unexpected message " + e.getMessage() + " on " + HttpConnection.this + " (no request outstanding)");
            }

            // The first message of every response must be an HttpResponse. After a chunked
            // response head, every following message must be an HttpChunk until one reports
            // isLast().
            if (!isReadingChunks) {
                if (e.getMessage() instanceof HttpResponse) {
                    HttpResponse response = (HttpResponse) e.getMessage();
                    isReadingChunks = response.isChunked();
                    // Keep-alive comes from the response headers and is read later by the executor
                    // task below, so it is held in an AtomicBoolean.
                    isKeepAlive.set(HttpHeaders.isKeepAlive(response));
                    // A non-chunked response completes here; a chunked one stays in progress until
                    // its last chunk.
                    request.onResponseReceived(response);
                } else {
                    throw new RuntimeException("Unexpected message " + e.getMessage() + " on " + HttpConnection.this + " for request " + String.valueOf(currentRequest));
                }
            } else if (e.getMessage() instanceof HttpChunk) {
                HttpChunk chunk = (HttpChunk) e.getMessage();
                isReadingChunks = !chunk.isLast();
                request.onChunkReceived(chunk);
            } else {
                throw new RuntimeException("Unexpected message " + e.getMessage() + " on " + HttpConnection.this + " for request " + String.valueOf(currentRequest));
            }
            // Transition to the next state, based on whether the request has finished.
            if (!isReadingChunks) {
                // Cleared on the I/O thread before the executor task runs, so a stray message
                // after the end of the response hits the "no request outstanding" check.
                currentRequest.set(null);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The connection is reused only for a keep-alive response on a channel
                        // that is still connected. Otherwise the channel is closed or left as is,
                        // and never offered again.
                        if(isKeepAlive.get()) {
                            if(channel.isConnected()) {
                                onConnectionAvailable();
                            } else {
                                log.warn("Wanted to reuse connection, but channel was closed");
                            }
                        } else {
                            channel.close();
                        }
                    }
                });
            }
            // Forwarded so that handlers after this one still see every message.
            super.messageReceived(ctx, e);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, final ExceptionEvent e) throws Exception {
            // State changes run on the executor, while the event is forwarded upstream at once.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    isAvailable = false;

                    HttpRequestFuture request = currentRequest.get();
                    if (request != null) {
                        // The request is failed and cleared before the close. channelDisconnected
                        // then finds no request, so it does not report a second
                        // ClosedChannelException.
                        request.onException(e.getCause());
                        currentRequest.set(null);
                    }
                    // close the channel after an error
                    if (channel != null) {
                        channel.close();
                    }
                }
            });
            ctx.sendUpstream(e);
        }

        @Override
        public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
            // The channel is captured now, but published only if it is still open when the task
            // runs. A closed channel is never announced as available.
            final Channel newChannel = ctx.getChannel();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (newChannel.isOpen()) {
                        channel = newChannel;
                        onConnectionAvailable();
                    } else {
                        log.warn("channelConnected was fired, but channel was closed by the time we wanted to use it");
                    }
                }
            });
            super.channelConnected(ctx, e);
        }

        @Override
        public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    isAvailable = false;
                    HttpRequestFuture request = currentRequest.get();
                    if (request != null) {
                        // A cancelled request already knows it ended. Any other request still in
                        // progress is failed with ClosedChannelException.
                        if (!request.isCanceled()) {
                            // the currentRequest was neither cancelled nor completed normally
                            request.onException(new ClosedChannelException());
                        }
                        currentRequest.set(null);
                    }
                    // Stops the idle task from firing for a channel that is already gone.
                    if (onIdleTimeout != null) {
                        // cancel timeout
                        onIdleTimeout.cancel();
                    }
                    listener.onDisconnected(HttpConnection.this);
                }
            });
            super.channelDisconnected(ctx, e);
        }
    };

    /**
     * Listener for when the request gets cancelled.
     */
    private final RequestFuture.CancelListener cancelRequestListener = new RequestFuture.CancelListener() {
        @Override
        public void onCancel(RequestFuture request) {
            // Only the request currently on this connection closes the channel; cancelling a
            // finished or unrelated request has no effect here. The close then fires
            // channelDisconnected, which clears the request.
            if (request == currentRequest.get()) {
                assert channel != null;
                channel.close();
            }
        }
    };

    /**
     * Creates a new connection.
     */
    public HttpConnection(ChannelPipeline pipeline, ConnectionListener<HttpConnection> listener, Timer timer, Executor executor, int idleTimeoutMillis) {
        this.listener = listener;
        this.timer = timer;
        this.executor = executor;
        this.idleTimeoutMillis = idleTimeoutMillis;
        // Added last, so this handler sees messages after every handler already in the pipeline.
        pipeline.addLast("connection", handler);
    }

    /**
     * Executes a request on this connection.
     *
     * @param request the request to execute
     * @return true if the request was accepted
     */
    @Override
    public boolean execute(HttpRequestFuture request) {
        boolean executed = false;
        // Accepts only an idle connection. Otherwise it returns false and changes no state.
        if (isAvailable) {
            assert channel != null;
            assert onIdleTimeout != null;
            assert currentRequest.get() == null;
            // Cancelling the idle timeout keeps onIdleTask from closing a channel that now carries
            // a request.
            onIdleTimeout.cancel();
            onIdleTimeout = null;
            isAvailable = false;
            // Per-response state is reset so values left from the previous response do not carry
            // over.
            isKeepAlive.set(false);
            isReadingChunks = false;
            currentRequest.set(request);
            request.onChannelAvailable(channel);
            request.onCancel(cancelRequestListener);
            executed = true;
        }
        return executed;
    }

    /**
     * Updates the state of this connection when the channel becomes available.
     */
    private void onConnectionAvailable() {
        // A fresh idle timeout starts each time the connection becomes idle. The timeout and
        // isAvailable are set before the listener is told, so a listener that calls execute() at
        // once passes its assertions.
        onIdleTimeout = timer.newTimeout(onIdleTask, idleTimeoutMillis, TimeUnit.MILLISECONDS);
        isAvailable = true;
        listener.onConnectionAvailable(HttpConnection.this);
    }
}
