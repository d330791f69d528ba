/*
 * Sends HTTP requests to remote hosts over pooled Netty channels. The constructor checks its
 * limits, builds a ClientBootstrap whose pipelines chain an HTTP codec, the metrics handler,
 * optional trace logging and a NettyClientHandler, and wraps it in a ChannelPool limited per host.
 * newCall returns a DefaultCall whose execute uses the given destination or first resolves the
 * host, then asks the pool for a channel and writes a HandlerContext carrying the request,
 * listener, pool and a child Metrics to it. On every failure path shown here the child Metrics is
 * closed in this class; on success it is handed to the HandlerContext.
 */
package com.amazon.cloud9.nettyclient;

import com.amazon.cloud9.httpclient.DefaultInetAddressResolver;
import com.amazon.cloud9.httpclient.InetAddressResolver;
import com.amazon.cloud9.metrics.ContextAwareChannelPipeline;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import javax.measure.unit.Unit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.handler.codec.http.HttpClientCodec;
import org.jboss.netty.handler.logging.LoggingHandler;
import org.jboss.netty.logging.InternalLogLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>This is the client to use to send requests to remote hosts.</p> <p/>
 * <p/>Its job is to send an http request to a remote host.
 */
public class NettyClient {
    private static final Logger log = LoggerFactory.getLogger(NettyClient.class);
    private final InetAddressResolver resolver;
    private final ClientBootstrap bootstrap;
    /**
     * Protected so subclasses can reach the pool; it holds the bootstrap and creates or reuses
     * every channel this client uses.
     */
    protected final ChannelPool channelPool;
    /**
     * Passed into each HandlerContext so request handling can tell whether traffic goes through a
     * proxy.
     */
    private final boolean isProxied;

    /**
     * Never construct one of these directly, instead use the {@link NettyClientBuilder}.
     *
     * @param maxConns       The maximum number of connections to use, per host.  Connections are restricted by host
     *                       instead of by total connections in order to avoid
     *                       initial connection establishment delays (e.g. starting a connection that will eventually
     *                       be able to connect to the remote host but
     *                       which takes a while does not impact requests that are able to proceed immediately).
     * @param resolver       The resolver to use.  If null, a {@link DefaultInetAddressResolver} is used.
     * @param channelFactory The {@link ChannelFactory} used to create {@link
     *                       org.jboss.netty.channel.Channel}'s.
     * @param proxyAddress   If non-null, the address to use for the proxy host.
     */
    NettyClient(int maxConns, int maxQueued,
                ChannelFactory channelFactory, SocketAddress proxyAddress, InetAddressResolver resolver) {
        // At least one connection per host is needed, while a queue of zero is allowed. The
        // builder's default maxConnections of -1 reaches this check and throws unless
        // withMaxConnections was called.
        if (maxConns < 1) {
            throw new IllegalArgumentException("maxConns must be >= 1");
        }
        if (maxQueued < 0) {
            throw new IllegalArgumentException("maxQueued must be >= 0");
        }

        if (channelFactory == null) {
            throw new IllegalArgumentException("channelFactory can't be null");
        }
        if (resolver == null) {
            // Reading DefaultResolver.instance is what first initialises that holder class, so the
            // default resolver is only built when no resolver was supplied.
            this.resolver = DefaultResolver.instance;
        } else {
            this.resolver = resolver;
        }

        // These options apply to every channel the bootstrap creates: tcpNoDelay turns off Nagle
        // batching and the receive buffer is 1048576 bytes, that is 1024 * 1024.
        this.bootstrap = new ClientBootstrap(channelFactory);
        this.bootstrap.setPipelineFactory(newPipelineFactory());
        this.bootstrap.setOption("tcpNoDelay", true);
        this.bootstrap.setOption("receiveBufferSize", 1048576);
        this.channelPool = new ChannelPool(bootstrap, maxConns, maxQueued, proxyAddress);
        // A non-null proxy address is also given to the pool, which uses it when connecting.
        this.isProxied = proxyAddress == null ? false : true;
    }

    public void preconnect(final String host, final int port, final int count, final Metrics metrics) {
        // The child Metrics is closed in whichever resolver callback runs; the resolver itself is
        // given the parent Metrics.
        final Metrics clientMetrics = metrics.newMetrics();
        resolver.getByName(metrics, host, new InetAddressResolver.InetAddressListener() {
            public void onSuccess(InetAddress address) {
                final SocketAddress socketAddress = getSocketAddress(address, port);
                // Asks the pool to open count channels to the resolved address ahead of any
                // request.
                channelPool.preconnect(socketAddress, clientMetrics, count);
                clientMetrics.addCount(MetricsConstants.CountKey.PreResolveSuccess.name(), 1, Unit.ONE);
                clientMetrics.close();
            }

            public void onFailure(Throwable t) {
                clientMetrics.addCount(MetricsConstants.CountKey.PreResolveFailure.name(), 1, Unit.ONE);
                clientMetrics.close();
            }
        });
    }

    /**
     * Protected so subclasses can change how a resolved address maps to a socket address;
     * preconnect goes through it.
     */
    protected SocketAddress getSocketAddress(InetAddress address, int port) {
        return new InetSocketAddress(address, port);
    }

    public Call newCall() {
        return new DefaultCall();
    }

    public void shutDown() {
        channelPool.shutDown();
    }

    /**
     * Holder class: the nested class is initialised, and the resolver created, only on first
     * access to instance.
     */
    private static class DefaultResolver {
        public static final InetAddressResolver instance = new DefaultInetAddressResolver();
    }

    /**
     * Creates a new {@link org.jboss.netty.channel.ChannelPipeline} object.
     */
    private ChannelPipelineFactory newPipelineFactory() {
        // getPipeline runs once per new channel, so each channel gets its own
        // HttpClientMetricsHandler, whose per-request state lives in its context attachment. The
        // codec sits first so upstream the metrics handler sees decoded HttpResponse and HttpChunk
        // objects, and downstream it sees writes before they are encoded.
        return new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() {
                ChannelPipeline pipeline = new ContextAwareChannelPipeline(null);
                pipeline.addLast("codec", new HttpClientCodec());
                pipeline.addLast(HttpClientMetricsHandler.class.getName(), new HttpClientMetricsHandler());
                // Checked each time a pipeline is built, so turning trace on affects only channels
                // created afterwards.
                if (log.isTraceEnabled()) {
                    pipeline.addLast("logging", new LoggingHandler(NettyClient.class.getName(), InternalLogLevel.DEBUG, false));
                }
                pipeline.addLast("clientHandler", new NettyClientHandler());
                return pipeline;
            }
        };
    }

    /**
     * Executes a {@link ResponseListener}'s onFailure method.  Catches all {@link
     * Throwable}s and logs them in case the {@link ResponseListener} misbehaves by throwing an
     * exception.
     *
     * @param listener An instance of {@link ResponseListener}
     * @param failure  The exception to pass when calling {@link ResponseListener#onFailure}.
     */
    private void listenerFailure(ResponseListener listener, Throwable failure) {
        // A throwing listener is logged and swallowed so the caller's metrics bookkeeping after
        // this call still runs.
        try {
            listener.onFailure(failure);
        } catch (Throwable userFailure) {
            log.error("Caught exception while executing listener: " + userFailure.getMessage(), userFailure);
        }
    }

    private class DefaultCall extends Call {
        /**
         * Not volatile, so the run-once check is only reliable when execute is called from a
         * single thread.
         */
        private boolean started;
        /**
         * Volatile because cancel may run on a different thread from the pool callback that
         * assigns these.
         */
        private volatile Channel channel;
        private volatile HandlerContext handlerContext;
        private volatile boolean cancelled;

        public void execute() {
            final long startTime = System.nanoTime();
            final Metrics metrics;

            if (started) {
                throw new IllegalStateException("Calls can only be executed once");
            } else {
                // Set before the argument checks, so a call that fails validation cannot be
                // executed again.
                started = true;
            }

            // Either a destination or a host is enough; when both are set the destination wins and
            // no lookup happens.
            if (getDestination() == null && getHost() == null) {
                throw new IllegalArgumentException("destination required");
            }
            if (getResponseListener() == null) {
                throw new IllegalArgumentException("listener required");
            }
            if (getRequest() == null) {
                throw new IllegalArgumentException("request required");
            }
            // One child Metrics per call; every path below either closes it or passes it on.
            metrics = getMetrics().newMetrics();

            final SocketAddress address = getDestination();

            if (address != null) {
                execute(address, metrics, startTime);
            } else {
                resolver.getByName(metrics, getHost(), new InetAddressResolver.InetAddressListener() {
                    public void onSuccess(InetAddress address) {
                        // Measured before connecting starts, so DnsTime excludes connection time,
                        // while ClientTime later still counts from startTime and so includes the
                        // lookup.
                        final long dnsTime = System.nanoTime() - startTime;
                        final SocketAddress socketAddress = new InetSocketAddress(address, getPort());
                        execute(socketAddress, metrics, startTime);

                        metrics.addTime(MetricsConstants.DurationKey.DnsTime.name(), dnsTime,
                                MetricsConstants.NANOSECONDS);
                    }

                    public void onFailure(Throwable t) {
                        // On lookup failure no connection is attempted, so DnsTime and ClientTime
                        // are both this elapsed value.
                        long elapsed = System.nanoTime() - startTime;
                        listenerFailure(getResponseListener(), t);
                        metrics.addTime(MetricsConstants.DurationKey.DnsTime.name(), elapsed,
                                MetricsConstants.NANOSECONDS);
                        metrics.addTime(MetricsConstants.DurationKey.ClientTime.name(), elapsed,
                                MetricsConstants.NANOSECONDS);
                        metrics.close();
                    }
                });
            }
        }

        /**
         * Called once the address is known, either because it was provided directly or because it
         * was resolved from the host name.
         */
        private void execute(final SocketAddress address, final Metrics metrics, final long startTime) {
            long connectionStart = System.nanoTime();
            channelPool.getChannel(address, metrics, new Callback<Channel>() {
                public void onComplete(Channel channel) {
                    final long connectTime = System.nanoTime() - connectionStart;
                    metrics.addTime(MetricsConstants.DurationKey.ConnectionWaitTime.name(), connectTime,
                            MetricsConstants.NANOSECONDS);
                    // A zero count on success gives ConnectionFailure a sample on both paths, so
                    // failure rates can be averaged.
                    metrics.addCount(MetricsConstants.CountKey.ConnectionFailure.name(), 0, Unit.ONE);

                    // Cancelled while waiting for a connection: hand the channel back and fail the listener.
                    if (cancelled) {
                        channelPool.returnChannel(channel);
                        final long endTime = System.nanoTime();
                        metrics.addTime(MetricsConstants.DurationKey.ClientTime.name(), endTime - startTime,
                                MetricsConstants.NANOSECONDS);
                        listenerFailure(getResponseListener(), new CancelledException("Request was cancelled while connecting."));
                        metrics.close();
                    } else {
                        HandlerContext handlerContext = new HandlerContext(getRequest(),
                                getResponseListener(), channelPool, startTime,
                                metrics, isProxied);
                        // Assigned before channel: cancel tests channel for null and then uses
                        // handlerContext, and because both fields are volatile, seeing a non-null
                        // channel guarantees handlerContext is already set.
                        DefaultCall.this.handlerContext = handlerContext;
                        DefaultCall.this.channel = channel;

                        // The HandlerContext object itself goes down the pipeline, so the handlers
                        // nearest the tail receive it before the metrics handler and codec.
                        channel.write(handlerContext);
                        try {
                            // Listener errors are logged here so they do not escape into the
                            // pool's callback.
                            getResponseListener().onChannelReady(channel);
                        } catch (Throwable t) {
                            log.error("Caught exception while executing listener: " + t.getMessage(), t);
                        }
                    }
                }

                public void onFailure(Throwable t) {
                    // The finally block closes the Metrics even if a metrics call throws.
                    try {
                        long end = System.nanoTime();
                        listenerFailure(getResponseListener(), t);
                        metrics.addCount(MetricsConstants.CountKey.ConnectionFailure.name(), 1, Unit.ONE);
                        metrics.addTime(MetricsConstants.DurationKey.ConnectionWaitTime.name(), end - connectionStart,
                                MetricsConstants.NANOSECONDS);
                        metrics.addTime(MetricsConstants.DurationKey.ClientTime.name(), end - startTime,
                                MetricsConstants.NANOSECONDS);
                        // Hitting the per-host limit is counted in addition to the general
                        // connection failure.
                        if (t instanceof ConnectionLimitException) {
                            metrics.addCount(MetricsConstants.CountKey.HitMaxConnectionsPerHost.name(), 1, Unit.ONE);
                        }
                    } finally {
                        metrics.close();
                    }
                }
            });
        }

        public void cancel() {
            // Before a channel arrives only this flag is set and the pool callback acts on it;
            // afterwards the HandlerContext is marked and an open channel is closed.
            cancelled = true;
            if (channel != null) {
                handlerContext.setIsCancelled(true);
                if (channel.isOpen()) {
                    channel.close();
                }
            }
        }
    }
}
