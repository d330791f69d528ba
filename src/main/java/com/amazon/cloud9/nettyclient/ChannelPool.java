package com.amazon.cloud9.nettyclient;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.measure.unit.Unit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.local.LocalAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages a pool of channels, allowing them to be preallocated or reclaimed after use.
 */
class ChannelPool {

    /**
     * Used to name the pipeline component that stores a channel's origin address.
     */
    private static final String ORIGIN_HANDLER = "OriginHandler";

    /**
     * Per pool, permits counts how many more channels may be handed out or opened. A channel in
     * use or still connecting holds a permit; a ready channel holds none.
     */
    private static final Logger log = LoggerFactory.getLogger(ChannelPool.class);

    private final int maxQueued;
    private final int maxConns;
    private final ClientBootstrap bootstrap;
    /**
     * Keyed by getPoolKey, either "host:port" or a LocalAddress id. Pools are created lazily and
     * never removed.
     */
    private final ConcurrentHashMap<String,Pool> pools = new ConcurrentHashMap<String,Pool>();
    private final SocketAddress proxyAddress;

    /**
     * Creates a ChannelPool.
     * @param bootstrap The bootstrap used to build new connections.
     * @param maxConns  The max number of connections per host to keep open
     * @param maxQueued Maxiumum number of calls waiting for connections before failing.
     *  {@link Integer#MAX_VALUE} means unbounded
     * @param proxyAddress the address of the proxy to connect through, or null if not proxied.
     */
    public ChannelPool(
            ClientBootstrap bootstrap, int maxConns, int maxQueued,
            SocketAddress proxyAddress) {

        if (bootstrap == null) {
            throw new IllegalArgumentException("Bootstrap can't be null");
        }

        // maxQueued is not checked. With 0, every request beyond the permits fails at once. A
        // negative value never equals the queue size, so the queue is then unbounded.
        if (maxConns < 1) {
            throw new IllegalArgumentException("maxConns must be >= 1, found: "
                    + maxConns);
        }

        this.bootstrap = bootstrap;
        this.maxConns = maxConns;
        this.maxQueued = maxQueued;
        this.proxyAddress = proxyAddress;
    }

    /**
     * Creates a ChannelPool that does not proxy.
     * @param bootstrap The bootstrap used to build new connections.
     * @param maxConns  The max number of connections per host to keep open
     * @param maxQueued Maxiumum number of calls waiting for connections before failing.
     *  {@link Integer#MAX_VALUE} means unbounded
     */
     public ChannelPool(
            ClientBootstrap bootstrap, int maxConns, int maxQueued) {

        this(bootstrap, maxConns, maxQueued, null);
    }

    /**
     * Ensures that at least {@code count} number of connections are available to {@code address}.
     * Pre-connecting is best effort -- failed connections are not retried.
     *
     * Each connection attempt records into its own child of {@code preconnectMetrics}.
     */
    public void preconnect(final SocketAddress address, final Metrics preconnectMetrics,
            int count) {

        if (address == null) {
            throw new IllegalArgumentException("address cannot be null");
        }
        if (preconnectMetrics == null) {
            throw new IllegalArgumentException("metrics cannot be null");
        }
        if (count <= 0) {
            throw new IllegalArgumentException("the count should be a positive integer");
        }

        final Pool pool = getPool(address);

        // open as many connections as needed until min(count, maxcons) are open and available.
        // The number to open may be further limited by dipping into the unreserved pool.
        int numToOpen;
        // Example: maxConns 4, count 6, 1 ready channel, 2 permits. Desired is 4 and 3 are
        // missing, but only 2 are opened.
        int desired = Math.min(maxConns, count);
        // Permits are claimed under the pool lock so a concurrent getChannel cannot use them. Each
        // one comes back through returnChannel when its connect completes.
        synchronized (pool)  {
            numToOpen = Math.max(desired - pool.readyChannels.size(), 0);
            // may only open as many as we have unreserved permits.
            numToOpen = Math.min(pool.permits, numToOpen);

            // We're claiming these permits
            pool.permits -= numToOpen;
        }

        // A specific proxy is responsible for routing the message to the correct remote address.
        // So if we're using a proxy, we have to connect to the proxy (and ensure that the given
        // address is connected to at the proxy).
        final SocketAddress connectAddress =
                (proxyAddress == null) ? address : proxyAddress;

        // open the new connections
        for (int i = 0; i < numToOpen; i++) {
            // One child metrics per attempt, closed in the finally block whether or not the
            // connect succeeded.
            final Metrics connectMetrics = preconnectMetrics.newMetrics();

            ChannelFuture future = bootstrap.connect(connectAddress);
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {

                    try {
                        if (future.isSuccess()) {
                            connectMetrics.addCount(MetricsConstants.CountKey.PreConnectSuccess.name(),
                                1d, Unit.ONE);

                            Channel ch = future.getChannel();

                            // If we're using a proxy, we add a handler to the pipeline so that when
                            // the channel must be returned to the pool it knows what address it
                            // should be stored under.
                            if (proxyAddress != null) {
                                // Must be installed before the channel reaches the pool, so the
                                // public returnChannel can find the origin address while proxied.
                                ch.getPipeline().addFirst(ORIGIN_HANDLER,
                                    new OriginAddressHandler(address));
                            }
                        } else {
                            connectMetrics.addCount(MetricsConstants.CountKey.PreConnectFailure.name(), 1d, Unit.ONE);
                        }
                    } finally {
                        // Runs on failure too. An unconnected channel is not stored, but its
                        // permit is restored or passed to a waiter.
                        connectMetrics.close();

                        // This hands the channel to a waiting listener if there is one,
                        // otherwise releases the permit and keeps the channel if it is connected.
                        returnChannel(future.getChannel(), address, true);
                    }
                }} );
        }
    }

    int getReadyChannelCount(SocketAddress address) {
        Pool pool = getPool(address);
        int count;
        synchronized (pool) {
            count = pool.readyChannels.size();
        }
        return count;
    }

    /**
     * Double-checked creation. ConcurrentHashMap makes the unlocked get safe, and locking on this
     * stops two threads from creating pools for one key. Addresses with equal keys share the Pool
     * of the first address seen.
     */
    private Pool getPool(SocketAddress address) {
        final String key = getPoolKey(address);

        // Fast path
        Pool pool = pools.get(key);

        // Slow path will create a pool for the destination if necessary
        if (pool == null) {
            synchronized (this) {
                pool = pools.get(key);
                if (pool == null) {
                    pool = new Pool(maxConns, address);
                    pools.put(key, pool);
                }
            }
        }
        return pool;
    }

    /**
     * Gets a channel to destination. If the destination has reached its connection limit the
     * listener is queued until a channel is returned, or fails if the queue is full.
     */
    public void getChannel(final SocketAddress address, final Metrics metrics,
            Callback<Channel> listener) {

        if (address == null) {
            throw new IllegalArgumentException("address cannot be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        if (metrics == null) {
            throw new IllegalArgumentException("metrics cannot be null");
        }

        final Pool pool = getPool(address);

        Channel channel = null;
        boolean aquiredPermit = false;
        boolean queueExceeded = false;

        synchronized (pool) {
            // Three outcomes: take a permit (reuse a ready channel or connect), fail because the
            // queue is full, or wait in the queue. Disconnected ready channels are dropped, and
            // the permit already taken covers a new connection.
            if (pool.permits > 0) {
                pool.permits--;
                aquiredPermit = true;

                // pop any ready channels, skipping those that are no longer connected.
                channel = pool.readyChannels.poll();
                while (channel != null && !channel.isConnected()) {
                    channel = pool.readyChannels.poll();
                }

            } else if (pool.waiting.size() == maxQueued) {
                queueExceeded = true;

            } else {
                // Enqueue the listener so that it'll be notified when a connection becomes
                // available.
                pool.waiting.add(new PoolListener(listener, metrics,
                    System.nanoTime()));
            }
        }

        // Callbacks run after the pool lock is released, so a slow or re-entrant listener does not
        // block other users of the pool.
        if (channel != null) {
            try {
                listener.onComplete(channel);
            } catch (Throwable t) {
                // Without this it'll leak handles
                channel.close();
                log.error("Listener threw: " + t.getMessage(), t);
            }
        } else if (aquiredPermit) {
            // A permit is held but no ready channel is left, so a new connection is opened. Its
            // permit is released when the channel comes back through returnChannel.
            connectWithListener(address, listener, metrics);
        } else if (queueExceeded) {
            try {
               listener.onFailure(new ConnectionLimitException(
                                "Can't aquire connection:  connection limit exceeded"));
            } catch (Throwable e) {
                // Suppress - onFailure shouldn't throw, but if it does, just log it.
                log.error("Listener threw.", e);
             }
        }
    }

    /**
     * Returns a channel to the pool.
     *
     * If {@linkplain Channel#isConnected() channel.isConnected()} returns true it will be added to
     * the pool's available channel list, if not it is dropped.
     *
     * <p>
     *
     * {@code channel} must have come from a {@code #getChannel} call and must not
     * have been concurrently closed.
     */
    public void returnChannel(Channel channel) {

        // If we're proxying, we have to get the origin address of the channel from our pipeline.
        if (proxyAddress == null) {
            // Without a proxy, the remote address selects the pool. With one, the remote address
            // is the proxy, so the address stored by OriginAddressHandler is used instead.
            returnChannel(channel, channel.getRemoteAddress(), false);
        } else {
            // A proxied channel must have been opened by this pool, otherwise the handler is
            // missing.
            OriginAddressHandler handler = (OriginAddressHandler)channel.getPipeline().get(
                    ORIGIN_HANDLER);
            SocketAddress origin = handler.getOriginAddress();
            returnChannel(channel, origin, false);
        }
    }

    /**
     * Returns a channel to the pool, using the given address to determine the "home" pool.
     *
     * @param isPreconnect - if this is true, the channel is added to the end of the ready
     *        channels instead of the front.
     *
     *
     * If {@linkplain Channel#isConnected() channel.isConnected()} returns true it will be added to
     * the pool's available channel list, if not it is dropped.
     *
     * <p>
     *
     * {@code channel} must have come from a {@code #getChannel} call and must not
     * have been concurrently closed.
     */
    private void returnChannel(Channel channel, SocketAddress remoteAddress, boolean isPreconnect) {
        // Throws if no pool exists for the key, so the address must map to a key that getChannel
        // or preconnect already created.
        if (channel == null) {
            throw new IllegalArgumentException("channel cannot be null");
        }

        if (remoteAddress == null) {
            throw new IllegalArgumentException("remoteAddress cannot be null");
        }

        final String key = getPoolKey(remoteAddress);
        Pool pool = pools.get(key);
        if (pool == null) {
            throw new IllegalArgumentException("Couldn't find connection pool for destination " +
                    channel.getRemoteAddress());
        }

        PoolListener listener = null;

        // When a waiter exists, the permit passes straight to it rather than going back to
        // permits, so the count stays balanced.
        synchronized (pool) {
            // If there are threads waiting, pass the channel right on to them.
            listener = pool.waiting.poll();

            if (listener == null) {
                // permit back in the bag.
                pool.permits++;

                // only save the channel in the connected state
                if (channel.isConnected()) {
                    if (isPreconnect) {
                        // preconnects should be preferred over 'real connections' since the latter
                        // could be reconnects, which we want to delay with a FIFO policy.
                        pool.readyChannels.add(channel);
                    } else {
                        // getChannel polls from the front, so returned channels are reused before
                        // preconnected ones.
                        pool.readyChannels.addFirst(channel);
                    }
                }
            }
        }

        if (listener != null) {
            final Metrics metrics = listener.metrics;
            // Measures the time from enqueueing in getChannel to this handoff.
            metrics.addTime(MetricsConstants.DurationKey.ConnectionQueueTime.name(),
                System.nanoTime() - listener.queueStartTime, MetricsConstants.NANOSECONDS);

            // make sure the channel is fully connected before passing it to the
            // waiting thread.
            if (channel.isConnected()) {
                // TODO is there risk of a stack overflow here if the callback caused the connection
                // to be returned, and the permits remain (a KeepAlive bug) and the 'free'
                // connections model keep connecting -> callback -> return -> connect -> callback...
                completeListener(listener.callback, channel);
            } else {
                // The waiter keeps the permit and gets a fresh connection to the pool's first-seen
                // address.
                connectWithListener(pool.address, listener.callback, metrics);
            }
        }
    }

    private void completeListener(Callback<Channel> listener, Channel channel) {
        try {
            listener.onComplete(channel);
        } catch (Throwable t) {
            log.error("Listener threw: ", t);
        }
    }

    private void connectWithListener(final SocketAddress address,
            final Callback<Channel> listener, final Metrics metrics) {
        // RemoteConnectTime is recorded on both success and failure.
        final long connectStart = System.nanoTime();

        // A specific proxy is responsible for routing the message to the correct address.
        // So if we're using a proxy, we have to connect to the proxy (and ensure that the given
        // address is connected to at the proxy)...  but we're storing 'address' in our pipeline
        // so that when this channel is returned, it'll go back under the correct key.
        SocketAddress connectAddress = (proxyAddress == null ) ? address : proxyAddress;

        ChannelFuture future = bootstrap.connect(connectAddress);
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                metrics.addTime(MetricsConstants.DurationKey.RemoteConnectTime.name(),
                    System.nanoTime() - connectStart, MetricsConstants.NANOSECONDS);

                if (future.isSuccess()) {

                    Channel ch = future.getChannel();

                    // If we're using a proxy, we add a handler to the pipeline so that when the
                    // channel must be returned to the pool it knows what address it should be
                    // stored under.
                    if (proxyAddress != null) {
                        ch.getPipeline().addFirst(ORIGIN_HANDLER,
                            new OriginAddressHandler(address));
                    }

                    try {
                        listener.onComplete(future.getChannel());
                    } catch (Throwable e) {
                        log.error("Callback threw: " + e.getMessage(), e);
                    }
                } else {
                    // The failed channel goes back through returnChannel so its permit is released
                    // or handed on before the listener is told.
                    returnChannel(future.getChannel(), address, false);
                    listener.onFailure(future.getCause());
                }
            }
        } );
    }

    /**
     * Example: "example.com:443". getHostName may do a reverse lookup when the address was built
     * from a literal IP. Any other SocketAddress type is rejected.
     */
    private static String getPoolKey (SocketAddress address) {
        String key;
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inetSocketAddress = (InetSocketAddress)address;
            key = inetSocketAddress.getHostName() + ":" +
                inetSocketAddress.getPort();

        } else if (address instanceof LocalAddress) {
            key = ((LocalAddress)address).getId();

        } else {
            throw new IllegalArgumentException ("can't handle SocketAddress: " +
                    address);
        }
        return key;
    }

    /**
     * Shutdown the channel pools and complete any outstanding calls.
     */
    public void shutDown() {
        // Closes idle channels and fails every queued waiter with a RuntimeException. Channels in
        // use are left alone.
        synchronized (this) {
            for (Map.Entry<String, Pool> entry : pools.entrySet()) {
                Pool pool = entry.getValue();
                synchronized (pool) {
                    // close all the ready connections
                    for (Channel ch : pool.readyChannels) {
                        ch.close();
                    }

                    // complete any outstanding waiters
                    for (PoolListener poolListener : pool.waiting) {
                        try {
                            poolListener.callback.onFailure( new RuntimeException(
                                    "client was shut down"));
                        } catch (Throwable e) {
                            log.error("Listener threw: ", e);
                        }
                    }
                    pool.waiting.clear();
                }
            }
        }
    }

    /**
     * The implementation here is a simple policy: one shared pool for all threads.
     * A per thread pool could also be used if we want to impose flat per-thread pool limits.
     */
    private static class Pool {
        /**
         * All fields except address are guarded by synchronizing on the Pool itself.
         */
        public LinkedList<Channel> readyChannels;
        public LinkedList<PoolListener> waiting;

        public int permits;

        public final SocketAddress address;

        public Pool(int conns, SocketAddress address) {
            readyChannels = new LinkedList<Channel>();
            waiting = new LinkedList<PoolListener>();
            permits = conns;
            this.address = address;
        }
    }

    /**
     * A queued request for a channel.
     */
    private static class PoolListener {

        final Callback<Channel> callback;
        final Metrics metrics;
        /**
         * A System.nanoTime value, meaningful only as the start of a difference with a later
         * nanoTime.
         */
        final long queueStartTime;

        public PoolListener( Callback<Channel> callback, Metrics metrics, long queueStartTime) {
            this.callback = callback;
            this.metrics= metrics;
            this.queueStartTime = queueStartTime;
        }
    }

    /**
     * Used to store a channel's origin address with its Channel.
     */
    private static class OriginAddressHandler implements ChannelDownstreamHandler {

        private final SocketAddress originAddress;

        public OriginAddressHandler(SocketAddress originAddress) {
            this.originAddress = originAddress;
        }

        public SocketAddress getOriginAddress() {
            return this.originAddress;
        }

        /**
         * Passes every downstream event on unchanged. The handler exists only to carry the origin
         * address in the pipeline under ORIGIN_HANDLER.
         */
        @Override
        public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent event) {
            ctx.sendDownstream(event);
        }
    }
}
