package com.amazon.cloud9.httpclient;

import com.amazon.cloud9.concurrency.Timer;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.coral.metrics.NullMetricsFactory;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.concurrent.Executor;

import javax.measure.unit.Unit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;

/**
 * Base class for an nio client.
 *
 * Thread Safety: Most of the work of this class is serialized on the executor. Pools,
 * the closed flag and connection bookkeeping are only touched from tasks posted to the
 * executor; callbacks from the channel's event loop hand their work over to it.
 *
 * @param <R> The type of RequestFuture used by this client.
 * @param <L> The type of RequestListener used by this client.
 * @param <C> The type of Connection used by this client.
 */
public abstract class AbstractClient<R extends RequestFuture, L extends RequestListener,
            C extends Connection<R>> {

    /**
     * Both TCP buffers are 1048576 bytes, which is 1 MiB, applied to every connection through the
     * bootstrap options.
     */
    private static final int TCP_RECEIVE_BUFFER_SIZE = 1048576;
    private static final int TCP_SEND_BUFFER_SIZE = 1048576;

    /**
     * Map of connection pool for each destination address. Guarded by the executor
     * thread (see class javadoc for more info on synchronization).
     */
    private final HashMap<SocketAddress, ConnectionPool<R, C>> pools =
            new HashMap<SocketAddress, ConnectionPool<R, C>>();

    /**
     * Set of all open channels that need to be closed when the client shuts down. The
     * channels are added in the executor thread after the connect completes and are
     * closed together in {@link #close()}.
     */
    private final ChannelGroup channels = new DefaultChannelGroup();

    /**
     * True if the client has been shutdown. Must be accessed from the executor thread.
     */
    private boolean closed = false;

    /**
     * The executor that serializes most of our work.
     */
    protected final Executor executor;

    /**
     * The channel factory to use when opening new connections.
     */
    protected final ChannelFactory channelFactory;

    protected final Timer timer;
    protected final int maxConnectionsPerHost;
    protected final int maxPendingRequestsPerHost;
    protected final int connectTimeoutMillis;
    protected final int idleTimeoutMillis;
    protected final MetricsFactory metricsFactory;
    protected final InetAddressResolver resolver;

    private final ConnectionPool.ConnectionPoolListener<R, C> poolListener =
            new ConnectionPool.ConnectionPoolListener<R, C>() {
                @Override
                public void onOpenConnection(ConnectionPool<R, C> pool,
                                             final Connection.ConnectionListener<C> listener) {
                    // Builds a new bootstrap per connection. The pipeline from
                    // getPipelineFactory(listener) ties this channel to the pool's connection
                    // listener.
                    ClientBootstrap bootstrap = new ClientBootstrap(channelFactory);
                    bootstrap.setOption("reuseAddress", true);
                    bootstrap.setOption("connectTimeoutMillis", connectTimeoutMillis);
                    bootstrap.setOption("sendBufferSize", TCP_SEND_BUFFER_SIZE);
                    bootstrap.setOption("receiveBufferSize", TCP_RECEIVE_BUFFER_SIZE);
                    bootstrap.setOption("tcpNoDelay", true);
                    bootstrap.setOption("keepAlive", true);
                    bootstrap.setPipelineFactory(getPipelineFactory(listener));

                    // The channel exists as soon as connect returns, so the listener sees it
                    // before the connect succeeds or fails.
                    ChannelFuture future = connect(bootstrap, pool.getRemoteAddress());
                    listener.onChannelCreated(future.getChannel());

                    future.addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(final ChannelFuture future)
                                throws Exception {
                            // The future may complete on the event-loop thread. The result is
                            // handled on the executor, so closed and channels are read in order
                            // with close().
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (future.isSuccess()) {
                                        // close() may already have run and closed the group. A
                                        // channel that connects afterwards is closed here, instead
                                        // of being added and left open.
                                        if (closed) {
                                            future.getChannel().close();
                                        } else {
                                            channels.add(future.getChannel());
                                        }
                                    } else {
                                        // A failed connect never enters the channel group. The
                                        // pool gives back its connection count and may fail its
                                        // queued requests.
                                        listener.onConnectionFailed(future.getCause());
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onIdle(ConnectionPool<R, C> pool) {
                    if (pool.isIdle()) {
                        // If the pool is still idle when this is executed, we remove it from
                        // the pool map so that any later requests will cause a new pool to be
                        // created. The pool may have received a request in the meantime, in
                        // which case it is kept.
                        pools.remove(pool.getRemoteAddress());
                    }
                }
            };

    /**
     * Subclasses may override how the connection is made. onOpenConnection uses whatever future
     * this returns.
     */
    protected ChannelFuture connect(ClientBootstrap bootstrap, SocketAddress remoteAddress) {
        return bootstrap.connect(remoteAddress);
    }

    /**
     * Sends a request to the service at the specified host:port.
     *
     * This method looks up the address for the given hostname then calls the
     * execute() method that takes a SocketAddress. This is an asynchronous
     * call which may return prior to the DNS lookup.
     *
     * @param l The response listener that will receive any callbacks.
     * @return The request future that is tied to this request.
     */
    public R execute(final String host, final int port, final L l) {
        // The future is created and returned at once. Everything else runs later on the executor.
        final R request = newRequestFuture(l, executor);
        // Timing starts before the task is queued, so DnsTime includes the wait on the executor as
        // well as the lookup.
        final long resolverStartTime = System.nanoTime();
        final Metrics dnsLookupMetrics = request.getRequestContext().getMetrics().newMetrics();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A request canceled before its turn skips the lookup and gets no further
                // callbacks from this method.
                if (!request.isCanceled()) {
                    resolver.getByName(dnsLookupMetrics, host, new InetAddressResolver.InetAddressListener() {
                        @Override
                        public void onSuccess(InetAddress address) {
                            dnsLookupMetrics.addTime(MetricsConstants.DurationKey.DnsTime.name(),
                                    System.nanoTime() - resolverStartTime, MetricsConstants.NANOSECONDS);
                            // A zero failure count is recorded on success, so the counter has a
                            // sample for every completed lookup.
                            dnsLookupMetrics.addCount(MetricsConstants.CountKey.DNSLookupFailure.name(), 0, Unit.ONE);
                            dnsLookupMetrics.close();
                            // The address-based execute posts another task, so the pool is touched
                            // on the executor even if this callback runs elsewhere.
                            execute(new InetSocketAddress(address, port), request);
                        }

                        @Override
                        public void onFailure(final Throwable exception) {
                            dnsLookupMetrics.addCount(MetricsConstants.CountKey.DNSLookupFailure.name(), 1, Unit.ONE);
                            dnsLookupMetrics.close();
                            // The failure is handed to the executor so that the request's
                            // callbacks run there.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    request.onConnectionFailed(exception);
                                }
                            });
                        }
                    });



                }
            }
        });

        return request;
    }

    /**
     * Sends a request to the service at the specified address.
     */
    protected void execute(final SocketAddress destination, final R request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    // After close(), requests are rejected instead of reaching pools. This also
                    // keeps pool.execute, which throws once its pool is closed, from being called.
                    if (closed) {
                        request.onRejected();
                    } else {
                        ConnectionPool<R, C> pool = pools.get(destination);
                        // Pools are created lazily per destination and dropped again by onIdle, so
                        // a later request to the same address gets a fresh pool.
                        if (pool == null) {
                            pool = new ConnectionPool<R, C>(destination, poolListener,
                                    maxConnectionsPerHost, maxPendingRequestsPerHost);
                            pools.put(destination, pool);
                        }

                        pool.execute(request);
                    }
                }
            }
        });
    }

    /**
     * Closes all open channels and all connection pools on the executor. No more requests
     * may be sent after this method is called.
     */
    public void close() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Set first, so any connect completion or request queued after this task sees the
                // client as shut down.
                closed = true;
                // Closes channels whose connect has already completed. Ones still connecting are
                // closed on completion through the closed check.
                channels.close();
                // Pools reject their pending requests. The pool objects stay in the map.
                for (ConnectionPool<R, C> pool : pools.values()) {
                    pool.close();
                }
            }
        });
    }

    protected abstract ChannelPipelineFactory getPipelineFactory(
            Connection.ConnectionListener<C> listener);

    protected abstract R newRequestFuture(L l, Executor executor);

    /**
     * The channel factory, timer, executor and resolver are required. The numeric limits are taken
     * as given, without range checks.
     */
    protected AbstractClient(final AbstractClient.Builder builder) {
        if (builder.channelFactory == null) {
            throw new IllegalArgumentException("channelFactory must not be null");
        }

        if (builder.timer == null) {
            throw new IllegalArgumentException("timer must not be null");
        }

        if (builder.executor == null) {
            throw new IllegalArgumentException("executor must not be null");
        }

        if (builder.resolver == null) {
            throw new IllegalArgumentException("inetAddressResolver must not be null");
        }


        executor = builder.executor;
        channelFactory = builder.channelFactory;
        timer = builder.timer;
        maxConnectionsPerHost = builder.maxConnectionsPerHost;
        maxPendingRequestsPerHost = builder.maxPendingRequestsPerHost;
        connectTimeoutMillis = builder.connectTimeoutMillis;
        idleTimeoutMillis = builder.idleTimeoutMillis;
        metricsFactory = builder.metricsFactory;
        resolver = builder.resolver;
    }




    /**
     * Builder to help create a client. All fields except the executor, channel factory
     * and timer are initialized to usable defaults.
     */
    public static abstract class Builder<B, T extends AbstractClient.Builder<B, T>> {
        protected ChannelFactory channelFactory;
        protected Executor executor;
        protected Timer timer;
        /**
         * 10000 ms is a 10 second connect timeout and 60000 ms a one minute idle timeout. Each
         * host gets 8 connections and 1000 queued requests.
         */
        protected int connectTimeoutMillis = 10000;
        protected int maxConnectionsPerHost = 8;
        protected int maxPendingRequestsPerHost = 1000;
        protected int idleTimeoutMillis = 60000;
        protected MetricsFactory metricsFactory = new NullMetricsFactory();
        protected InetAddressResolver resolver = new DefaultInetAddressResolver();

        protected Builder() {
        }

        /**
         * Sets the executor that serializes the work of the client and of the request
         * futures it returns.
         *
         * @param executor The executor that will serialize processing of response events.
         * @return the builder for method chaining
         */
        public T setExecutor(final Executor executor) {
            this.executor = executor;
            // Unchecked cast, valid only when each subclass declares itself as T.
            return (T) this;
        }

        /**
         * Sets the channel factory to use when creating new connections.
         *
         * @param channelFactory The channel factory to use for creating channels.
         * @return the builder for method chaining
         */
        public T setChannelFactory(ChannelFactory channelFactory) {
            this.channelFactory = channelFactory;
            return (T) this;
        }

        /**
         * Sets the Timer object that can fire timeouts.
         *
         * @param timer The timer to use for scheduling timeouts.
         * @return the builder for method chaining.
         */
        public T setTimer(Timer timer) {
            this.timer = timer;
            return (T) this;
        }

        /**
         * Sets the connect timeout used when opening new connections.
         *
         * @param connectTimeoutMillis The connect timeout in milliseconds.
         * @return the builder for method chaining.
         */
        public T setConnectTimeoutMillis(int connectTimeoutMillis) {
            this.connectTimeoutMillis = connectTimeoutMillis;
            return (T) this;
        }

        /**
         * Sets the maximum number of concurrent connections per host. This sets a hard limit on
         * the number of TCP connections we make to any remote host on behalf of this client.
         *
         * @param maxConnectionsPerHost The max number of concurrent connections per remote host.
         * @return the builder for method chaining.
         */
        public T setMaxConnectionsPerHost(int maxConnectionsPerHost) {
            this.maxConnectionsPerHost = maxConnectionsPerHost;
            return (T) this;
        }

        /**
         * Sets the number of milliseconds before an idle connection without any pending
         * requests is to be closed.
         *
         * @param idleTimeoutMillis The time to wait before closing idle connections.
         * @return The builder for method chaining.
         */
        public T setIdleTimeoutMillis(int idleTimeoutMillis) {
            this.idleTimeoutMillis = idleTimeoutMillis;
            return (T) this;
        }

        /**
         * Sets the maximum number of pending requests queued per remote host. Requests
         * received when there are already this many requests pending for a host are
         * rejected.
         *
         * @param maxPendingRequestsPerHost The maximum number of requests pending per host.
         * @return The builder for method chaining.
         */
        public T setMaxPendingRequestsPerHost(int maxPendingRequestsPerHost) {
            this.maxPendingRequestsPerHost = maxPendingRequestsPerHost;
            return (T) this;
        }

        /**
         * Sets the metrics factory that the client uses to record metrics. If unset, a
         * {@link com.amazon.coral.metrics.NullMetricsFactory} will be used
         *
         * @param metricsFactory the metrics factory.
         * @return The builder for method chaining.
         */
        public T setMetricsFactory(MetricsFactory metricsFactory) {
            this.metricsFactory = metricsFactory;
            return (T) this;
        }

        /**
         * Sets inetAddressResolver that the client uses to resolve host names to IP addresses
         *
         * @param resolver The resolver that will be used.
         * @return The builder for method chaining.
         */
        public T setInetAddressResolver(InetAddressResolver resolver) {
            this.resolver = resolver;
            return (T) this;
        }

        /**
         * Creates the client for this builder.
         *
         * @return A new client.
         */
        public abstract B build();
    }
}
