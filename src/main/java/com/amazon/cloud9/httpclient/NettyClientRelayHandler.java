package com.amazon.cloud9.httpclient;

import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.HttpMessageMetricsUtils;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.cloud9.nettyclient.Call;
import com.amazon.cloud9.nettyclient.CancelledException;
import com.amazon.cloud9.nettyclient.ConnectionLimitException;
import com.amazon.cloud9.nettyclient.NettyClient;
import com.amazon.cloud9.nettyclient.ResponseListener;
import com.amazon.coral.metrics.Metrics;

import java.nio.channels.ClosedChannelException;
import java.util.LinkedList;

import javax.annotation.concurrent.GuardedBy;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.LifeCycleAwareChannelHandler;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relays each inbound request and its chunks through a NettyClient call, and writes the response
 * back on this handler's channel.
 */
public abstract class NettyClientRelayHandler extends SimpleChannelUpstreamHandler
        implements LifeCycleAwareChannelHandler {
    private static final Logger log = LoggerFactory.getLogger(NettyClientRelayHandler.class);

    private final NettyClient client;

    /**
     * Set per request and read by the failure logging; null until the first request is handled.
     */
    private volatile ParsedUrl url;

    protected ChannelHandlerContext ctx = null;

    /** The client channel this handler is a source for, or null if the client has not connected. */
    @GuardedBy("this")
    private volatile Channel clientChannel = null;

    /** The currently being processed request, or null if no request has been received. */
    @GuardedBy("this")
    protected HttpRequest request = null;

    /** Any chunks that occur before the client channel is available. */
    @GuardedBy("this")
    private LinkedList<HttpChunk> chunks = null;

    /**
     * The in-flight call, or null if there currently is none.
     */
    private volatile Call call = null;

    protected volatile Metrics metrics = null;

    private final Object channelInterestsLock = new Object();

    /**
     * True only while this thread is inside setReadable in updateClientChannelInterest.
     */
    private final ThreadLocal<Boolean> isChangingChannelInterest = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return Boolean.FALSE;
        }
    };

    /**
     * Failure held back during setReadable and delivered from the finally block in
     * updateClientChannelInterest.
     */
    private Throwable pendingFailure = null;

    /** Listener for response messages. */
    protected ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onChannelReady(Channel channel) {
            sendChunks(channel);
        }

        @Override
        public void onHeader(HttpResponse response, boolean last) {
            HttpMessageMetricsUtils.recordResponseMetrics(metrics, response);
            if (last) {
                // Cleared on the last part, so a later CancelledException is logged only at debug
                // and channelClosed does not cancel a finished call.
                call = null;
            }
            try {
                writeResponse(response);
            } finally {
                if (last) {
                    // In a finally block, so the metrics are closed even when the write throws.
                    metrics.close();
                }
            }
        }

        @Override
        public void onData(HttpChunk chunk, boolean last) {
            if (last) {
                call = null;
            }
            try {
                writeResponseChunk(chunk);
            } finally {
                if (last) {
                    metrics.close();
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {

            if (isChangingChannelInterest.get()) {
                /*
                 * Do NOT process this failure if onFailure was called as a
                 * result of an explicit and synchronous call to setReadable,
                 * see: updateClientChannelInterest().
                 */
                pendingFailure = t;
            } else {
                if (t instanceof ConnectionLimitException) {
                    log.error("Rejected during relay for " + url.getHost(), t);
                } else if (t instanceof ClosedChannelException) {
                    log.warn("Write failed for " + url.getHost() + " on closed channel");
                } else if (t instanceof CancelledException && call == null) {
                    log.debug("Ignoring failure on cancelled request for : " + url.getHost());
                } else {
                    log.error("Failure during relay for " + url.getHost(), t);
                }
                processError(t);
            }
        }

    };

    public NettyClientRelayHandler(NettyClient client) {
        this.client = client;
    }

    /**
     * Send any chunks that occur before the client channel became available.
     *
     * @param channel The newly available client channel.
     */
    private void sendChunks(Channel channel) {
        // Holds the same lock as handleRequestChunk. A chunk is either queued before this flush or
        // written directly after it, which keeps the order.
        synchronized (this) {
            clientChannel = channel;
            if (chunks != null) {
                for (HttpChunk chunk : chunks) {
                    clientChannel.write(chunk);
                }
                chunks = null;
            }
        }
        /*
         * Another call to sync is required in order to guarantee a setReadable
         * "on" call is not left in a queued state after a "off" call was already
         * executed.
         */
        updateClientChannelInterest();
    }

    /** Arrange to relay the response. */
    protected void writeResponse(HttpResponse response) {
        if (log.isDebugEnabled()) {
            log.debug("Relaying response " + response);
        }
        ctx.getChannel().write(response);
    }

    /** Arrange to relay the chunk. */
    protected void writeResponseChunk(HttpChunk chunk) {
        if (log.isDebugEnabled()) {
            log.debug("Relaying response chunk " + chunk);
        }
        ctx.getChannel().write(chunk);
    }

    /** Respond to an error occurring while processing the request. */
    private void processError(Throwable cause) {
        try {
            // Nothing can be written to a closed channel. The metrics are still closed by the
            // finally block.
            if (!ctx.getChannel().isOpen()) {
                return; /* Channel already gone, nowhere to log to */
            }
            handleError(cause);
        } finally {
            metrics.close();
        }
    }

    /** Respond to an error occurring while processing the request. */
    protected abstract void handleError(Throwable cause);

    /** Handle the given request. */
    protected synchronized void handleRequest(HttpRequest request) throws Exception {
        if (!ctx.getChannel().isOpen()) {
            log.debug("Ignoring request for closed stream.");
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug("Relaying request " + request);
        }
        // The upstream connection is always asked to stay open.
        request.addHeader(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
        url = ParsedUrl.parse(request.getUri());
        request.setUri(url.getPath());

        clientChannel = null;
        Call call = client.newCall();
        call.setRequest(request);
        call.setResponseListener(responseListener);
        call.setDestination(url.getHost(), url.getPort());
        call.setMetrics(metrics);
        call.execute();

        this.request = request;
        this.call = call;
    }

    /** Send the chunk to the server, or save it to send later if not connected yet. */
    private synchronized void handleRequestChunk(HttpChunk chunk) {
        // Chunks that arrive before the client channel exists are kept in arrival order until
        // sendChunks.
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
        // Read and clear, so the call is cancelled at most once here. Without a call, the metrics
        // are closed directly.
        Call localCall = call;
        call = null;
        if (localCall != null) {
            localCall.cancel();
        } else {
            metrics.close();
        }
        super.channelClosed(ctx, e);
    }

    @Override
    public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Each channel gets its own metrics, derived from the channel's RequestContext.
        RequestContext requestContext = (RequestContext) ChannelContextUtils.getContext(ctx.getChannel());

        this.metrics = requestContext.getMetrics().newMetrics();
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        Object message = e.getMessage();
        if (message instanceof HttpRequest) {
            willHandleRequest(ctx);
            handleRequest((HttpRequest) message);
        } else if (message instanceof HttpChunk) {
            handleRequestChunk((HttpChunk) message);
        } else {
            super.messageReceived(ctx, e);
        }
    }

    @Override
    public void channelInterestChanged(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Writability of this channel changed, so reads on the upstream channel follow it for
        // backpressure.
        updateClientChannelInterest();
        super.channelInterestChanged(ctx, e);
    }

    /**
     * Sync direction of reading from the client channel with what writable state
     * of this channel.
     */
    private void updateClientChannelInterest() {
        // Local copy, since sendChunks may set the volatile field concurrently.
        Channel clientChannelRef = clientChannel;
        if (clientChannelRef != null) {
            try {
                // Serialises the compare and set so that interleaved calls cannot leave reading on
                // after writability went off.
                synchronized (channelInterestsLock) {
                    boolean clientShouldRead = ctx.getChannel().isWritable();
                    if (clientChannelRef.isReadable() != clientShouldRead) {
                        // setReadable may call onFailure synchronously on this thread. The flag
                        // makes that failure deferred instead of handled inside the lock.
                        isChangingChannelInterest.set(Boolean.TRUE);
                        try {
                            clientChannelRef.setReadable(clientShouldRead);
                        } finally {
                            isChangingChannelInterest.set(Boolean.FALSE);
                        }
                    }
                }
            } finally {
                // The deferred failure is processed after the flag is reset, so it takes the
                // normal path.
                if (pendingFailure != null) {
                    responseListener.onFailure(pendingFailure);
                    pendingFailure = null;
                }
            }
        }
    }

    @Override
    public void beforeAdd(final ChannelHandlerContext ctx) throws Exception {
        // do nothing in before add
    }

    @Override
    public void afterAdd(final ChannelHandlerContext ctx) throws Exception {
        // Used for every response write and isOpen check; null after removal.
        this.ctx = ctx;
    }

    @Override
    public void beforeRemove(final ChannelHandlerContext ctx) throws Exception {
        // do nothing in before remove
    }

    @Override
    public void afterRemove(final ChannelHandlerContext ctx) throws Exception {
        this.ctx = null;
    }
}
