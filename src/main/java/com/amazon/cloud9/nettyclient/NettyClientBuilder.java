package com.amazon.cloud9.nettyclient;

import com.amazon.cloud9.httpclient.InetAddressResolver;

import java.net.SocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.socket.nio.Cloud9NioClientSocketChannelFactory;

/**
 * Builder for a {@link NettyClient}.
 */
public class NettyClientBuilder {
    private ChannelFactory channelFactory;
    /**
     * -1 means unset. newClient then fails in the NettyClient constructor unless
     * withMaxConnections was called.
     */
    private int maxConnections = -1;
    private SocketAddress proxyAddress;
    private InetAddressResolver resolver;
    /**
     * Up to 1000 requests may wait for a connection unless this is changed, and 0 is allowed.
     */
    private int maxQueuedRequests = 1000;

    /**
     * The maximum number of connections to use, per host.  Connections are restricted by host
     * instead of by total connections in order to avoid initial connection establishment delays
     * (e.g. starting a connection that will eventually be able to connect to the remote host
     * but which takes a while does not impact requests that are able to proceed immediately).
     *
     * @return {@code this}, for method chaining
     */
    public NettyClientBuilder withMaxConnections(int maxConnections) {
        if (maxConnections < 1) {
            throw new IllegalArgumentException("maxConnections must be greater than 0");
        }
        this.maxConnections = maxConnections;

        return this;
    }

    /**
     * The maximum number of requests to allow queued up, waiting for a connection.
     */
    public NettyClientBuilder withMaxQueuedRequests(int maxQueuedRequests) {
        if (maxQueuedRequests < 0) {
            throw new IllegalArgumentException("maxQueuedRequests can't be negative");
        }
        this.maxQueuedRequests = maxQueuedRequests;

        return this;
    }

    /**
     * The {@link ChannelFactory} used to create {@link org.jboss.netty.channel.Channel}'s.
     *
     * @return {@code this}, for method chaining
     */
    public NettyClientBuilder withChannelFactory(ChannelFactory channelFactory) {
        if (channelFactory == null) {
            throw new IllegalArgumentException("channelFactory can't be null");
        }
        this.channelFactory = channelFactory;

        return this;
    }

    /**
     * The address to use for the proxy host.
     *
     * @return {@code this}, for method chaining
     */
    public NettyClientBuilder withProxyAddress(SocketAddress proxyAddress) {
        // Only a non-null address is accepted. Leaving this unset builds a client without a proxy.
        if (proxyAddress == null) {
            throw new IllegalArgumentException("proxyAddress can't be null");
        }
        this.proxyAddress = proxyAddress;

        return this;
    }

    /**
     * The resolver to use to resolve {@link java.net.InetAddress}'s from host names.
     *
     * @return {@code this}, for method chaining
     */
    public NettyClientBuilder withResolver(InetAddressResolver resolver) {
        // null is accepted and makes the client use its shared default resolver.
        this.resolver = resolver;

        return this;
    }

    /**
     * Creates a new {@link NettyClient} using the supplied parameters and returns it.
     */
    public NettyClient newClient() {
        // The default factory is stored in the field, so later newClient calls on this builder
        // share it and its two cached thread pools.
        if (channelFactory == null) {
            channelFactory = new Cloud9NioClientSocketChannelFactory(
                    Executors.newCachedThreadPool(),
                    Executors.newCachedThreadPool());
        }
        return new NettyClient(this.maxConnections, this.maxQueuedRequests,
                this.channelFactory, this.proxyAddress, this.resolver);
    }
}
