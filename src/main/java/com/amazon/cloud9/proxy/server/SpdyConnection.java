package com.amazon.cloud9.proxy.server;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelPipeline;

/**
 * A shared SPDY connection that can writing multiple request/response streams.
 */
public interface SpdyConnection {

    /**
     * Address of the SPDY server this connection targets.
     */
    InetSocketAddress getEndpoint();

    boolean isHealthy();

    /**
     * @see {@link SpdySessionHandler#newChannel(ChannelPipeline)}
     */
    Channel newChannel(ChannelPipeline pipeline) throws IllegalStateException;

    /**
     * Graceful: it may return before the connection closes. Pair it with awaitTermination.
     */
    void shutdown();

    void shutdownNow();

    /**
     * True if the connection closed within the given time.
     */
    boolean awaitTermination(long duration, TimeUnit units) throws InterruptedException;

    /**
     * Return whether this connection is disabled.
     */
    boolean isDisabled();

}
