package com.amazon.cloud9.httpclient;

import com.amazon.cloud9.concurrency.Timer;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

/**
 * Represents a persistent connection to a single remote host.  At most
 * one request can be executing on a connection at a time.
 */
final class HttpsConnection implements Connection<HttpsRequestFuture> {

    /**
     * Indicates whether this connection is currently available for executing
     * a request.
     */
    private boolean isAvailable = false;

    /**
     * The request that is currently active on this connection.
     */
    private HttpsRequestFuture currentRequest;

    /**
     * The channel to use for executing requests on this connection.
     */
    private Channel channel;

    /**
     * Listener for events related to this connection.  These will always
     * be invoked from inside a task submitted to the connection's
     * {@link Executor}.
     */
    private final ConnectionListener<HttpsConnection> listener;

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
            // The close runs on the executor in order with the other state changes. A timeout
            // that is no longer the pending one (cleared by execute() in the meantime) is skipped.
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
     * Handles reading incoming messages from the connection.
     */
    private final SimpleChannelUpstreamHandler handler = new SimpleChannelUpstreamHandler() {
        @Override
        public void messageReceived(ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
            // Here the message is handled inside the executor, so the "unexpected message"
            // exceptions are raised on the executor thread and do not reach exceptionCaught.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (currentRequest == null) {
                        throw new RuntimeException("Unexpected message " + e.getMessage() + " on " + HttpsConnection.this + " (no request outstanding)");
                    } else if (e.getMessage() instanceof ChannelBuffer) {
                        ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
                        currentRequest.onMessageReceived(buffer);
                    } else {
                        throw new RuntimeException("Unexpected message " + e.getMessage() + " on " + HttpsConnection.this);
                    }
                }
            });
            // Forwarded at once, before the executor task has handled the buffer.
            super.messageReceived(ctx, e);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, final ExceptionEvent e) throws Exception {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Marking the connection unavailable first stops execute() from placing a new
                    // request on a channel that is about to close.
                    isAvailable = false;

                    if (currentRequest != null) {
                        // The request is failed and cleared before the close, so
                        // channelDisconnected finds no request and does not also call
                        // onConnectionClosed.
                        currentRequest.onException(e.getCause());
                        currentRequest = null;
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
            final Channel newChannel = ctx.getChannel();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    channel = newChannel;
                    onConnectionAvailable();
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
                    if (currentRequest != null) {
                        // A closed connection is reported to an active request as a normal end of
                        // the relay, not as an exception.
                        currentRequest.onConnectionClosed();
                        currentRequest = null;
                    }
                    // Stops the idle task from firing for a channel that is already gone.
                    if (onIdleTimeout != null) {
                        // cancel timeout
                        onIdleTimeout.cancel();
                    }
                    listener.onDisconnected(HttpsConnection.this);
                }
            });
            super.channelDisconnected(ctx, e);
        }
    };

    /**
     * Listener for when the request gets cancelled.  Writes an empty buffer
     * and closes the channel once that write has completed.
     */
    private final RequestFuture.CancelListener cancelRequestListener = new RequestFuture.CancelListener() {
        @Override
        public void onCancel(RequestFuture request) {
            // Only the request currently on this connection reacts. The empty write followed by
            // CLOSE lets data already queued on the channel go out before the close.
            if (request == currentRequest) {
                assert channel != null;
                if (channel.isOpen()) {
                    channel.write(ChannelBuffers.EMPTY_BUFFER).addListener(
                            ChannelFutureListener.CLOSE);
                }
            }
        }
    };

    public HttpsConnection(ChannelPipeline pipeline,
            ConnectionListener<HttpsConnection> listener, Timer timer, Executor executor, int idleTimeoutMillis) {
        this.listener = listener;
        this.timer = timer;
        this.executor = executor;
        this.idleTimeoutMillis = idleTimeoutMillis;
        pipeline.addLast("connection", handler);
    }

    /**
     * Executes a request on this connection.
     *
     * @param request the request to execute
     * @return true if the request was accepted
     */
    @Override
    public boolean execute(HttpsRequestFuture request) {
        boolean executed = false;
        // Accepts only an idle connection. Otherwise it returns false and changes no state.
        if (isAvailable) {
            assert channel != null;
            assert onIdleTimeout != null;
            // Cancelling the idle timeout keeps onIdleTask from closing a channel that now carries
            // a request.
            onIdleTimeout.cancel();
            onIdleTimeout = null;
            isAvailable = false;
            currentRequest = request;
            request.onCancel(cancelRequestListener);
            request.onChannelAvailable(channel);
            executed = true;
        }
        return executed;
    }

    /**
     * Updates the state of this connection when the channel becomes available.
     */
    private void onConnectionAvailable() {
        // A fresh idle timeout starts each time the connection becomes idle. It is set before
        // isAvailable and the listener call, so an immediate execute() passes its assertions.
        onIdleTimeout = timer.newTimeout(onIdleTask, idleTimeoutMillis, TimeUnit.MILLISECONDS);
        isAvailable = true;
        listener.onConnectionAvailable(HttpsConnection.this);
    }
}
