/*
 * Opens one client TCP connection to a SPDY version 3 server with a Netty ClientBootstrap and then
 * blocks in the constructor until three things succeed within a single timeout budget: the
 * connect, an optional hostname check and an authentication stream. On any failure the channel is
 * closed and the exception propagates, so no instance is returned. The same SpdySessionHandler
 * sits in the connection pipeline and also opens the logical stream channels returned by
 * newChannel. Streams that the session creates itself get a pipeline that feeds ServerPushReceiver
 * and the PushManager. A shared closing flag makes shutdown send GOAWAY at most once, while
 * shutdownNow closes the channel at once.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.concurrency.Timer;
import com.amazon.cloud9.metrics.ChannelCloseHandler;
import com.amazon.cloud9.metrics.ContextAwareChannelPipeline;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.proxy.push.PushManager;
import com.amazon.cloud9.proxy.push.ServerPushReceiver;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.frame.GoAwayFrame;
import com.amazon.spdy.core.frame.NameValueHeaderBlock;
import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.frame.SynReplyFrame;
import com.amazon.spdy.core.frame.SynStreamFrame;
import com.amazon.spdy.core.session.Role;
import com.amazon.spdy.core.session.SessionContext;
import com.amazon.spdy.metrics.FrameReceiptTimeRecorder;
import com.amazon.spdy.metrics.SessionChannelContext;
import com.amazon.spdy.transport.netty.GoAwayOnExceptionHandler;
import com.amazon.spdy.transport.netty.NettySpdyFrameDecoder;
import com.amazon.spdy.transport.netty.NettySpdyFrameEncoder;
import com.amazon.spdy.transport.netty.PingClientHandler;
import com.amazon.spdy.transport.netty.SpdyLoggingHandler;
import com.amazon.spdy.transport.netty.SpdySessionHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.measure.unit.Unit;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A logical connection to a SPDY server
 */
public final class RealSpdyConnection implements SpdyConnection {

    private static final String AUTH_TOKEN_HEADER = ":x-amazon-auth";

    private static final int TCP_RECEIVE_BUFFER_SIZE = 1024*1024; // 1MiB

    private static final int TCP_SEND_BUFFER_SIZE = 1024*1024; // 1MiB

    private static final Logger log =  LoggerFactory.getLogger(RealSpdyConnection.class);

    /**
     * Set by both shutdown paths. The compareAndSet in shutdown lets only the first graceful call
     * send GOAWAY, even with concurrent callers. Because shutdownNow also sets it, a later
     * shutdown sends nothing.
     */
    private final AtomicBoolean isClosing = new AtomicBoolean(false);

    private final InetSocketAddress endpoint;

    private final PushManager pushManager;

    /**
     * One handler serves the whole session. It is added to the connection pipeline, used to open
     * stream channels, and passed to every ServerPushReceiver built by the factory below.
     */
    private final SpdySessionHandler streams;

    private final Channel channel;

    /**
     * @param connectTimeoutMillis SPDY timeout in Milliseconds.
     */
    public RealSpdyConnection(ChannelFactory spdyClientChannelFactory,
            final PushManager pushManager,
             final MetricsFactory metricsFactory,
            InetSocketAddress endpoint, SSLContext sslContext,
            HostnameVerifier hostnameVerifier, String authToken,
            int connectTimeoutMillis,
            Timer timer) {

        log.info("Connecting to SPDY server endpoint " + endpoint);

        this.endpoint = endpoint;
        this.pushManager = pushManager;

        final SessionContext context = new SessionContext(Role.CLIENT, SpdyConstants.SpdyVersion.THREE);

        // The anonymous factory reads the streams field only when getPipeline runs, after this
        // assignment has completed. Each stream pipeline it builds therefore sees the assigned
        // handler.
        streams = new SpdySessionHandler(context, new ChannelPipelineFactory() {
            @Override public ChannelPipeline getPipeline() throws Exception {
                return Channels.pipeline(new ServerPushReceiver(pushManager, streams, metricsFactory));
            }
        });

        final ClientBootstrap bootstrap = new ClientBootstrap(spdyClientChannelFactory);
        // Builds the pipeline for the TCP channel, including a fresh metrics unit for the session.
        // Netty sends upstream events from first to last handler and downstream writes from last
        // to first. Frames are therefore decoded before they reach logging, the session handler
        // and the ping handler, and outgoing frames are encoded last.
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override public ChannelPipeline getPipeline() throws Exception {
                Metrics sessionMetrics = metricsFactory.newMetrics();
                sessionMetrics.addProperty(MetricsConstants.PropertyKey.Operation.name(), MetricsConstants.Operation.SpdyConnection.name());
                sessionMetrics.addCount(MetricsConstants.CountKey.SpdyConnection.name(), 1, Unit.ONE);

                // set up tracking channel context
                SessionChannelContext sessionChannelContext = new SessionChannelContext(sessionMetrics);
                // Captured when the pipeline is built. The close handler below subtracts it to get
                // the session duration.
                sessionChannelContext.setStartTimeNanos(System.nanoTime());

                ChannelPipeline pipeline = new ContextAwareChannelPipeline(sessionChannelContext);
                // Added first, so it sees each inbound event before the decoder does.
                pipeline.addFirst("frameReceiptTimeRecorder", new FrameReceiptTimeRecorder());
                pipeline.addLast("spdyFrameEncoder", new NettySpdyFrameEncoder(context));
                pipeline.addLast("spdyFrameDecoder", new NettySpdyFrameDecoder(context));

                pipeline.addLast("SPDY CLIENT", new SpdyLoggingHandler(LoggerFactory.getLogger("SPDY_CLIENT")));
                pipeline.addLast("goAwayOnException", new GoAwayOnExceptionHandler());

                // add an async handler to close the metrics
                pipeline.addLast("SessionCloseHandler", new ChannelCloseHandler() {
                    @Override
                    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
                        // Reports the session lifetime in nanoseconds. For example, a start of
                        // 2,000,000,000 and a close at 7,000,000,000 give 5,000,000,000 ns, or
                        // five seconds. This runs before the close event continues upstream.
                        MetricsUtil.endUnitOfWork(sessionMetrics, System.nanoTime() - sessionChannelContext.getStartTimeNanos());
                        super.channelClosed(ctx, e);
                    }
                });

                pipeline.addLast("SpdySessionHandler", streams);
                pipeline.addLast("ping handler", new PingClientHandler(context));

                return pipeline;
            }
        });

        bootstrap.setOption("sendBufferSize", TCP_SEND_BUFFER_SIZE);
        bootstrap.setOption("receiveBufferSize", TCP_RECEIVE_BUFFER_SIZE);
        bootstrap.setOption("keepAlive", true);
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("reuseAddress", true);
        // The same value also bounds the whole of ensureConnection. A slow connect therefore
        // leaves less time for authentication.
        bootstrap.setOption("connectTimeoutMillis", connectTimeoutMillis);

        // The connect is asynchronous. The returned future already exposes the channel, even
        // though it is not yet connected.
        ChannelFuture spdyChannelFuture = bootstrap.connect(endpoint);

        channel = spdyChannelFuture.getChannel();
        // Looks the handler up by class in the pipeline just built, which yields the streams
        // instance. If the lookup returns null, ensureConnection skips authentication.
        SpdySessionHandler sessionHandler = getHandler(SpdySessionHandler.class, channel);
        ensureConnection(spdyChannelFuture, hostnameVerifier, sessionHandler, authToken, connectTimeoutMillis);
        // Runs only after ensureConnection has returned. The pinger is therefore built on a
        // connected, authenticated channel, and the instance is not stored in a field.
        new SpdyPinger(getHandler(PingClientHandler.class, channel), timer, channel, metricsFactory);
    }

    /**
     * Blocks the calling thread. Connect and hostname verification each receive the full timeout.
     * Authentication receives only what remains of the budget, measured from the start.
     */
    private static void ensureConnection(
            ChannelFuture channelFuture, HostnameVerifier hostnameVerifier,
            SpdySessionHandler sessionHandler, String authToken, int timeout) {
        Channel channel = channelFuture.getChannel();
        try {
            // Milliseconds derived from nanoTime, which is monotonic and therefore unaffected by
            // wall-clock changes.
            long start = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
            await(channelFuture, timeout);

            // The connect future can succeed and the peer can still close the channel before this
            // check runs.
            if(!channel.isConnected()) {
                throw new ConnectionException("SPDY channel connected but disconnected immediately!");
            }

            if(hostnameVerifier!= null) {
                HostnameVerificationHelpers.verifyHostname(hostnameVerifier, channel, timeout);
            }

            if(sessionHandler != null) {
                ChannelFuture authFuture = authenticate(channel, sessionHandler, authToken);

                // Remaining budget for authentication. For example, with a timeout of 5000 ms, if
                // connecting and verifying took 1200 ms, the auth reply must arrive within 3800
                // ms.
                long l = timeout - (TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) - start);
                try {
                    await(authFuture, l);
                } finally {
                    authFuture.cancel();
                }
            }

            log.info("SPDY client connected to remote!");

        } catch(RuntimeException e) {
            // Catches timeouts, connect failures, interrupts and authentication rejections, all of
            // which arrive as ConnectionException from await. It closes the half-open channel and
            // then rethrows, so the constructor fails.
            channelFuture.cancel();
            channel.close();
            throw e;
        }
    }

    /**
     * Converts a future's outcome into either a normal return or an exception. A future not done
     * in time gives "Timeout". A failed future with a cause wraps that cause. A failed future
     * without a cause gives "Cancelled" or "Unknown failure". Only a successful future returns
     * normally.
     */
    private static void await(ChannelFuture future, long timeoutMS) {
        try {
            if(log.isDebugEnabled()) {
                log.debug("Waiting for " + timeoutMS + " ms");
            }
            if (!future.await(timeoutMS, TimeUnit.MILLISECONDS)) {
                throw new ConnectionException("Timeout");
            } else if (!future.isSuccess()) {
                if (future.getCause() != null) {
                    throw new ConnectionException(future.getCause());
                } else if (future.isCancelled()) {
                    throw new ConnectionException("Cancelled");
                } else {
                    throw new ConnectionException("Unknown failure");
                }
            }
        } catch (InterruptedException e) {
           // Restores the interrupt flag before converting the interrupt into an unchecked
           // ConnectionException.
           Thread.currentThread().interrupt();
           throw new ConnectionException(e);
        }
    }

    /**
     * Sends a SPDY authentication request and verifies that the server accepts
     * it.
     *
     * @return a channel future that gets set when authorized
     */
    private static ChannelFuture authenticate(final Channel channel, final SpdySessionHandler streams,
            String authToken) {
        // Send the authorization
        ChannelFuture future = Channels.future(channel);
        // Opens a dedicated stream whose only handler completes the future when the server
        // answers.
        Channel streamChannel = streams.newChannel(Channels.pipeline(new AuthenticationClientHandler(future)));
        SynStreamFrame frame = new SynStreamFrame();
        // The FIN flag sends the request without a body and ends the client side of the stream at
        // once.
        frame.setFlag(SynStreamFrame.SynStreamFlag.FIN);
        setAuthenticationHeaders(frame.getNameValueBlock(), authToken);
        streamChannel.write(frame);
        return future;
    }

    private static void setAuthenticationHeaders(NameValueHeaderBlock headers,
            String authToken) {
        headers.setValue(AUTH_TOKEN_HEADER, authToken, false);
    }

    @Override
    public boolean isHealthy() {
        // Health depends only on the channel being open. After a GOAWAY the connection stays
        // healthy until the channel actually closes.
        return channel.isOpen();
    }

    @Override
    public InetSocketAddress getEndpoint() {
        return endpoint;
    }

    @Override
    public Channel newChannel(ChannelPipeline pipeline) {
        // Precondition: streams can be opened only while the channel is open. Otherwise the caller
        // gets an IllegalStateException.
        if(!isHealthy()) {
            throw new IllegalStateException("Cannot create a stream on an unhealthy connection.");
        }
        return streams.newChannel(pipeline);
    }

    @Override
    public void shutdown() {
        if(isClosing.compareAndSet(false, true)) {
            if(isHealthy()) {
                log.info("Shutting down channel gracefully by sending GOAWAY: " + channel);
                // Only the GOAWAY frame is written, and the channel is not closed here.
                // awaitTermination can be used to wait for the close.
                channel.write(new GoAwayFrame());
            }
        }
    }

    @Override
    public void shutdownNow() {
        // Closes without sending GOAWAY. Setting the flag also stops any later shutdown from
        // writing one.
        isClosing.set(true);
        channel.close();
    }

    @Override
    public boolean awaitTermination(long duration, TimeUnit units)
            throws InterruptedException {
        // Returns true at once if the channel is already closed. Otherwise it waits up to the
        // given duration for the close future and returns false if the wait times out.
        return !isHealthy() || channel.getCloseFuture().await(duration, units);
    }

    private static <T extends ChannelHandler> T getHandler(Class<T> clazz, Channel channel) {
        return channel.getPipeline().get(clazz);
    }

    @Override
    public boolean isDisabled() {
        // Always returns false for this implementation.
        return false;
    }

    /**
     * Completes the authentication future from the server's answer: success on a SYN_REPLY and
     * failure on an RST_STREAM. Any other message leaves the future alone. Every event is still
     * passed upstream.
     */
    private static final class AuthenticationClientHandler implements ChannelUpstreamHandler {
        private final ChannelFuture future;

        public AuthenticationClientHandler(ChannelFuture future) {
            this.future = future;
        }

        @Override public void handleUpstream(
                ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
            if (e instanceof MessageEvent) {
                Object message = ((MessageEvent) e).getMessage();
                if(message instanceof SynReplyFrame) {
                    future.setSuccess();
                } else if (message instanceof RstStreamFrame) {
                    future.setFailure(new RuntimeException("Authentication failed"));
                }
            }
            ctx.sendUpstream(e);
        }
    }

    /**
     * Unchecked, so it passes out of the constructor without being declared. This also lets the
     * RuntimeException handler in ensureConnection clean up.
     */
    private static class ConnectionException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public ConnectionException(String message) {
            super(message);
        }

        public ConnectionException(Throwable cause) {
            super(cause);
        }
    }
}
