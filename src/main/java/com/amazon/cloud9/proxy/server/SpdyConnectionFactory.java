/*
 * Keeps one shared SPDY connection to an endpoint supplied by the endpoint service, replaces it
 * when it turns unhealthy, and retries failed connects with randomized exponential backoff.
 * Endpoint changes and client bind/unbind callbacks are handed to the scheduled pool, where they
 * update the endpoint list, auth token and secure flag and then connect, disable or tear down. The
 * current connection sits in an AtomicReference holding either a real connection or one of two
 * shared placeholders (down or disabled), and swaps use compare-and-set so concurrent callers do
 * not both install a connection. Replaced connections are shut down after a grace period and
 * forced down after a further timeout, and every connection created gets the same push manager.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.UrlPredicate;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.concurrency.Timer;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.proxy.ProxyClientActivityService;
import com.amazon.cloud9.proxy.ProxyStatusListener;
import com.amazon.cloud9.proxy.endpoint.EndpointService;
import com.amazon.cloud9.proxy.push.DefaultPushManager;
import com.amazon.cloud9.proxy.push.PushFuture;
import com.amazon.cloud9.proxy.push.PushManager;
import com.amazon.cloud9.proxy.resource.ResourceManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.measure.unit.Unit;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.socket.oio.C9OioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.oio.SslOioClientSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpdyConnectionFactory {

    private static final Logger log = LoggerFactory.getLogger(SpdyConnectionFactory.class);

    /**
     * Metrics
     */

    private static final String CONNECT_OPERATION = "connect";

    private static final String METRIC_SOURCE = "SPDY";

    /**
     * Placeholder for no connection yet or a lost one; code compares it by identity, so it must
     * stay a single shared instance.
     */
    private static final DownSpdyConnection DOWN_SPDY_CONNECTION = new DownSpdyConnection();

    /**
     * Placeholder installed when the endpoint list is empty; getSpdyConnection never health-checks
     * it, so it never triggers a reconnect.
     */
    private static final DisabledSpdyConnection DISABLED_SPDY_CONNECTION = new DisabledSpdyConnection();

    /**
     * Passed to each RealSpdyConnection as its connect timeout, 30 seconds.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 30 * 1000;

    /**
     * Seconds a replaced connection keeps running before shutdown() is called on it.
     */
    private static final int CONNECTION_GRACEPERIOD = 10;

    /**
     * Seconds after shutdown() before shutdownNow() forces the connection down.
     */
    private static final int CONNECTION_SHUTDOWN_TIMEOUT = 60;

    /**
     * Read buffer size handed to the SSL channel factory.
     */
    private static final int READ_BUFFER_SIZE = 8192;

    // Upper bound on how long to wait between retries
    private static final int BACKOFF_MAX = 60000; // 1 minute

    // Scales the exponent of the wait period between consecutive failures
    private static final double BACKOFF_GROWTH_FACTOR = 0.4;

    /**
     * Base of the backoff power; with growth 0.4, failure count 2 gives 500^0.8, about 144 ms,
     * count 3 about 1733 ms, count 4 about 20800 ms, and count 5 gives 250000 ms, which is capped
     * at BACKOFF_MAX.
     */
    private static final int BACKOFF_INCREMENT = 500; // 500ms

    /**
     * Pending scheduled retry; set when retry() schedules one, cleared when that task starts or
     * when the endpoint listener cancels it.
     */
    private Future<?> reconnectFuture;

    private final Random random = new Random();

    /**
     * Starts as the down placeholder, so callers see no connection until the first successful
     * connect.
     */
    private final AtomicReference<SpdyConnection> connection = new AtomicReference<SpdyConnection>(DOWN_SPDY_CONNECTION);

    /**
     * Written only by the bind/unbind tasks on the pool; the endpoint listener connects only while
     * this is true.
     */
    private boolean isServiceBound = false;

    /**
     * Backoff is immutable, so each update builds a new one and installs it with compare-and-set;
     * it starts with no failures, no backoff and lastRetry zero.
     */
    private final AtomicReference<Backoff> backoff = new AtomicReference<Backoff>(new Backoff(0, false, 0));
    /**
     * Untried endpoints; establishSpdyConnection takes the head and clears the rest, and
     * disconnectSpdyConnection pushes the current endpoint back to the front.
     */
    private final AtomicReference<List<InetSocketAddress>> currentEndpoints = new AtomicReference<List<InetSocketAddress>>(
            new LinkedList<InetSocketAddress>());

    /**
     * Token from the latest endpoint change, passed into each new connection; null until the first
     * change arrives.
     */
    private final AtomicReference<String> currentAuthToken = new AtomicReference<String>();

    /**
     * Single shared instance, queued by getSpdyConnection when it finds the connection unhealthy.
     */
    private final ReconnectTask reconnectTask = new ReconnectTask();
    private final ClientActivityCallback clientActivityCallback = new ClientActivityCallback();
    /**
     * Cached thread pool behind both channel factories' I/O; stopped by releaseExternalResources.
     */
    private final ExecutorService spdyClientExecutor = Executors.newCachedThreadPool(new LoggingNamedThreadFactory(
            "SpdyClient-Worker", log));

    /**
     * Evicted push futures that are still open are closed and cancelled, so readers blocked on
     * them are released instead of waiting.
     */
    private final PushManager pushManager = new DefaultPushManager(new ResourceManager<String, PushFuture>(32, 10000,
            new ResourceManager.EvictionListener<String, PushFuture>() {
                @Override
                public void onEviction(final String key, final PushFuture pushFuture) {
                    if (log.isDebugEnabled()) {
                        log.debug("Evicting push future for " + key);
                    }

                    /*
                     * Ensure that all waiting readers are notified if the push future has yet to complete
                     */
                    if (pushFuture.close()) {
                        pushFuture.cancel();
                    }
                }
            }));

    private final EndpointService endpointService;
    private final SSLContext sslContext;
    private final HostnameVerifier hostnameVerifier;
    private UrlPredicate spdyBlacklist;
    private final MetricsFactory metricsFactory;
    private final ProxyStatusListener proxyStatusListener;
    private final Timer timer;
    private final ScheduledExecutorService pool;
    private final ChannelFactory secureSpdyClientChannelFactory;
    private final ChannelFactory nonsecureSpdyClientChannelFactory;
    private boolean useSecureConnection;
    private final EndpointListener endpointListener;

    /**
     * Builds both channel factories up front and starts insecure until an endpoint change says
     * otherwise. The listeners are registered last; no connection is made until onBind sets
     * isServiceBound, since onChange checks it.
     */
    public SpdyConnectionFactory(final EndpointService endpointService, final SSLContext sslContext,
            final HostnameVerifier hostnameVerifier, final ProxyClientActivityService clientActivityService,
            final UrlPredicate spdyBlacklist, final MetricsFactory metricsFactory,
            final ProxyStatusListener proxyStatusListener, final Timer timer, final ScheduledExecutorService pool,
            final ConnectionCreationFilter filter) {
        this.endpointService = endpointService;
        this.sslContext = sslContext;

        this.hostnameVerifier = hostnameVerifier;

        this.spdyBlacklist = spdyBlacklist;
        this.metricsFactory = metricsFactory;
        this.proxyStatusListener = proxyStatusListener;
        this.timer = timer;
        this.pool = pool;
        this.secureSpdyClientChannelFactory = getSecureSpdyClientChannelFactory(sslContext);
        this.nonsecureSpdyClientChannelFactory = new C9OioClientSocketChannelFactory(this.spdyClientExecutor);
        this.useSecureConnection = false;

        // strong reference to the endpoint listener
        this.endpointListener = new EndpointListener(filter);
        endpointService.registerEndpointChangeListener(this.endpointListener);
        clientActivityService.registerCallback(this.clientActivityCallback);
    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are initialized.
     */
    protected SslOioClientSocketChannelFactory getSecureSpdyClientChannelFactory(final SSLContext sslContext) {
        return new SslOioClientSocketChannelFactory(this.spdyClientExecutor, sslContext.getSocketFactory(), READ_BUFFER_SIZE);
    }

    public UrlPredicate getSpdyBlacklist() {
        return this.spdyBlacklist;
    }

    public PushManager getPushManager() {
        return this.pushManager;
    }

    /**
     * Health is checked lazily on each call. When a real connection is unhealthy, only the caller
     * that wins the compare-and-set to DOWN reports the status and queues ReconnectTask, so one
     * failure yields one reconnect; losing callers just get DOWN. Placeholders are returned as
     * they are.
     */
    public SpdyConnection getSpdyConnection() {
        SpdyConnection myConnection = this.connection.get();
        if (myConnection != DOWN_SPDY_CONNECTION && myConnection != DISABLED_SPDY_CONNECTION && !myConnection.isHealthy()) {
            if (this.connection.compareAndSet(myConnection, DOWN_SPDY_CONNECTION)) {
                log.info("Connection unhealthy. Executing a reconnect task.");
                this.proxyStatusListener.updateStatus(new ProxyStatusListener.Status(false, ""));
                this.pool.execute(this.reconnectTask);
            }
            myConnection = DOWN_SPDY_CONNECTION;
        }
        return myConnection;
    }

    /**
     * Swaps in DOWN first so no new caller gets the closing connection. If the old one was real
     * and still healthy, its endpoint goes back to the front of the list so the next connect
     * reuses it; a failed compare-and-set means a newer list was set, and that list is kept.
     */
    public void disconnectSpdyConnection() {
        final SpdyConnection currentConnection = this.connection.getAndSet(DOWN_SPDY_CONNECTION);
        if (currentConnection != DOWN_SPDY_CONNECTION && currentConnection != DISABLED_SPDY_CONNECTION) {
            if (currentConnection.isHealthy()) {
                final List<InetSocketAddress> endpoints = this.currentEndpoints.get();
                final LinkedList<InetSocketAddress> myEndpoints = new LinkedList<InetSocketAddress>(endpoints);
                myEndpoints.addFirst(currentConnection.getEndpoint());
                if (!this.currentEndpoints.compareAndSet(endpoints, myEndpoints)) {
                    log.debug("Did not save disconnecting endpoint address as the endpoint list has already been updated");
                }
            }
            shutdownGracefully(currentConnection);
        }
    }

    /**
     * Stops the I/O executor and the shared pool, including the pool passed in; tasks still queued
     * on it, such as delayed shutdowns and retries, do not run.
     */
    public void releaseExternalResources() {
        this.spdyClientExecutor.shutdownNow();
        this.pool.shutdownNow();
    }

    /**
     * Tries only the first endpoint and empties the list. Trace: the connect fails, failure count
     * goes 0 to 1, retry() calls back at once, the list is now empty, so the closing check asks
     * the endpoint service for fresh endpoints; if the next connect also fails, count 2 makes
     * retry() schedule a delayed attempt.
     */
    private void establishSpdyConnection(final SpdyConnection oldConnection, final boolean isRetry) {
        // While a backoff timer is pending, every call is ignored; the timer task clears the flag
        // itself before calling in.
        if (this.backoff.get().isBackoff) {
            log.debug("Currently in backoff, will retry later");
            return;
        }

        log.debug("Establishing spdy connection");

        final List<InetSocketAddress> endpoints = this.currentEndpoints.get();
        final List<InetSocketAddress> myEndpoints = new LinkedList<InetSocketAddress>(endpoints);
        if (myEndpoints.size() > 0) {
            final InetSocketAddress address = myEndpoints.remove(0);
            myEndpoints.clear(); // Clear the rest for now
            // Compares by identity with the list read above, so if another pool thread replaced
            // the list meanwhile, this attempt stops.
            if (!this.currentEndpoints.compareAndSet(endpoints, myEndpoints)) {
                log.warn("Endpoints changed, nothing else to do");
                return;
            }

            try {
                // Records when this retry happened, in milliseconds of the monotonic clock;
                // ReconnectTask uses it to reset the failure count after a minute without retries.
                if (isRetry) {
                    final Backoff myBackoff = this.backoff.get();
                    final Backoff updatedBackoff = new Backoff(myBackoff.failureCount, myBackoff.isBackoff, TimeUnit.NANOSECONDS
                            .toMillis(System.nanoTime()));
                    this.backoff.compareAndSet(myBackoff, updatedBackoff);
                }

                final SpdyConnection newSpdyConnection = getRealSpdyConnection(address);
                // Succeeds only if the connection is still the one the caller saw; otherwise a
                // newer connection won and the one just built is shut down.
                if (this.connection.compareAndSet(oldConnection, newSpdyConnection)) {
                    // The change went through, we're upgrading the connection
                    log.info("Connected to remote endpoint : " + newSpdyConnection.getEndpoint()
                            + ". Connection healthy.");
                    this.proxyStatusListener.updateStatus(new ProxyStatusListener.Status(true, newSpdyConnection.getEndpoint()
                            .toString()));
                    // oldConnection may be a placeholder; it is scheduled for shutdown all the
                    // same.
                    shutdownGracefully(oldConnection);
                } else {
                    log.error("Already on a newer connection");
                    shutdownGracefully(newSpdyConnection);
                }
            } catch (final RuntimeException e) {
                log.error("Unable to connect to SPDY endpoint: " + address, e);
                final Backoff myBackoff = this.backoff.get();
                // Counts the failure; if another thread changed backoff meanwhile, the
                // compare-and-set fails and this increment is lost.
                final Backoff updatedBackoff = new Backoff(myBackoff.failureCount + 1, myBackoff.isBackoff,
                        myBackoff.lastRetry);
                this.backoff.compareAndSet(myBackoff, updatedBackoff);
                retry();
            }
        }
        // If we are out of endpoints, ask for more
        if (isRetry && !oldConnection.isHealthy() && !this.connection.get().isHealthy()) {
            log.info("Out of endpoints, invalidating on service");
            this.endpointService.invalidateEndpoints();
        }
    }

    /**
     * Wraps the connect in a metrics unit of work: latency is recorded on both paths, an error
     * count and WARN priority only on failure, and the exception is rethrown for
     * establishSpdyConnection to count.
     */
    protected SpdyConnection getRealSpdyConnection(final InetSocketAddress address) {
        final Metrics metrics = this.metricsFactory.newMetrics();

        metrics.addProperty("Source", METRIC_SOURCE);
        metrics.addProperty("Operation", CONNECT_OPERATION);

        final long start = System.nanoTime();
        try {
            return getRealSpdyConnectionWithoutMetrics(address);
        } catch (final RuntimeException e) {
            metrics.addProperty("Priority", MetricsConstants.Priority.WARN.name());
            metrics.addCount("error", 1, Unit.ONE);
            throw e;
        } finally {
            final long elapsed = System.nanoTime() - start;
            metrics.addTime("latency", elapsed, MetricsConstants.NANOSECONDS);
            MetricsUtil.endUnitOfWork(metrics, elapsed);
            metrics.close();
        }
    }

    /**
     * The secure flag chooses the channel factory and also whether the SSL context and hostname
     * verifier are passed; the insecure path passes null for both.
     */
    private SpdyConnection getRealSpdyConnectionWithoutMetrics(final InetSocketAddress address) {
        final String authToken = this.currentAuthToken.get();
        return new RealSpdyConnection(this.useSecureConnection ? this.secureSpdyClientChannelFactory
                : this.nonsecureSpdyClientChannelFactory,
                this.pushManager, this.metricsFactory, address, this.useSecureConnection ? this.sslContext : null,
                this.useSecureConnection ? this.hostnameVerifier : null, authToken, CONNECT_TIMEOUT_MILLIS, this.timer);
    }

    /**
     * Reads the current failure count to retry immediately or schedule a delayed attempt; returns
     * without action while a backoff timer is already pending.
     */
    private void retry() {
        log.debug("Retry Called");

        final Backoff myBackoff = this.backoff.get();
        if (!myBackoff.isBackoff) {
            // The first consecutive failure retries at once; from the second on, the attempt is
            // delayed.
            if (myBackoff.failureCount > 1) {
                final Backoff turnOnBackoff = new Backoff(myBackoff.failureCount, true, myBackoff.lastRetry);
                if (this.backoff.compareAndSet(myBackoff, turnOnBackoff)) {
                    // Compute next retry delay based on current fail count
                    // nextWaitPeriod =
                    // BACKOFF_INCREMENT^(failureCount*BACKOFF_GROWTH_FACTOR)
                    // add some randomness
                    // 25% variability in retries
                    final double jitter = this.random.nextDouble() / 2;
                    // Uses the count from before backoff was turned on; for count 3 this is about
                    // 1733 ms times a multiplier in [0.75, 1.25), so roughly 1300 to 2170 ms.
                    double retryInterval = Math.pow(BACKOFF_INCREMENT, myBackoff.failureCount * BACKOFF_GROWTH_FACTOR)
                            * (0.75 + jitter);

                    // limit max value of waitPeriod
                    if (retryInterval > BACKOFF_MAX) {
                        retryInterval = BACKOFF_MAX;
                    }

                    if (log.isDebugEnabled()) {
                        log.debug("Connection establishment failure count : " + myBackoff.failureCount);
                        log.debug("Scheduling a reconnect attempt after " + retryInterval + "ms.");
                    }
                    // The task clears isBackoff before connecting, so establishSpdyConnection does
                    // not return early. If backoff was replaced meanwhile, it does not connect. It
                    // clears its own future first, as a failed connect may schedule the next one.
                    this.reconnectFuture = this.pool.schedule(new Runnable() {
                        @Override
                        public void run() {
                            SpdyConnectionFactory.this.reconnectFuture = null;
                            final Backoff myBackoff = SpdyConnectionFactory.this.backoff.get(); // again
                            final Backoff turnOffBackoff = new Backoff(myBackoff.failureCount, false, myBackoff.lastRetry);
                            if (SpdyConnectionFactory.this.backoff.compareAndSet(myBackoff, turnOffBackoff)) {
                                establishSpdyConnection(SpdyConnectionFactory.this.connection.get(), true);
                            } else {
                                log.error("Backoff changed, not retrying");
                            }
                        }
                    }, (long) retryInterval, TimeUnit.MILLISECONDS);
                } else {
                    // Another thread changed backoff first; nothing is scheduled, and that
                    // thread's update decides what happens next.
                    log.error("Backoff changed, not retrying");
                }
            } else {
                // Backoff is off and at most one failure has been counted, so the connect runs on
                // this thread right away.
                establishSpdyConnection(this.connection.get(), true);
            }
        }
    }

    /**
     * Two stages: the connection keeps working for the grace period so callers already holding it
     * can finish, then shutdown() runs, and shutdownNow() follows after the timeout. Null is
     * ignored.
     */
    private void shutdownGracefully(final SpdyConnection connection) {
        if (connection != null) {
            this.pool.schedule(new Runnable() {
                @Override
                public void run() {
                    connection.shutdown();

                    SpdyConnectionFactory.this.pool.schedule(new Runnable() {
                        @Override
                        public void run() {
                            connection.shutdownNow();
                        }
                    }, CONNECTION_SHUTDOWN_TIMEOUT, TimeUnit.SECONDS);
                }
            }, CONNECTION_GRACEPERIOD, TimeUnit.SECONDS);
        }
    }

    /**
     * Moves all work of an endpoint change onto the pool, where bind state, the endpoint list and
     * the connection are read and changed.
     */
    private class EndpointListener implements EndpointService.EndpointChangeListener {
        private final ConnectionCreationFilter filter;

        public EndpointListener(final ConnectionCreationFilter filter) {
            this.filter = filter;
        }

        @Override
        public void onChange(final String authToken, final List<InetSocketAddress> endpoints, final boolean isSecure) {
            SpdyConnectionFactory.this.pool.execute(new Runnable() {
                @Override
                public void run() {
                    log.info("Endpoints changed: " + String.valueOf(endpoints));
                    // The list is stored as received; its identity is later compared in
                    // establishSpdyConnection and disconnectSpdyConnection.
                    SpdyConnectionFactory.this.currentEndpoints.set(endpoints);
                    SpdyConnectionFactory.this.currentAuthToken.set(authToken);
                    SpdyConnectionFactory.this.useSecureConnection = isSecure;
                    final SpdyConnection myConnection = SpdyConnectionFactory.this.connection.get();
                    // Connects only when endpoints exist, the client is bound and the filter
                    // agrees; establishSpdyConnection swaps out the connection read above.
                    if (!endpoints.isEmpty() && SpdyConnectionFactory.this.isServiceBound && EndpointListener.this.filter.shouldEstablishConnection()) {
                        // Endpoints list is not empty, establish new endpoints
                        log.info("Endpoints list was not empty. Establishing connection to new endpoints.");
                        establishSpdyConnection(myConnection, false);
                    } else {
                        // An empty list disables SPDY and an unbound client gets DOWN; when the
                        // filter alone refused, the reference is left as it was and the shutdown
                        // below still runs on it.
                        if (endpoints.isEmpty()) {
                            log.debug("Endpoints list was empty. Setting connection to DISABLED_SPDY_CONNECTION.");
                            SpdyConnectionFactory.this.connection.set(DISABLED_SPDY_CONNECTION);
                        } else if (!SpdyConnectionFactory.this.isServiceBound) {
                            log.debug("Endpoints changed while browser app was not bound. Setting connection to DOWN_SPDY_CONNECTION.");
                            SpdyConnectionFactory.this.connection.set(DOWN_SPDY_CONNECTION);
                        }
                        // Destroy current connection, notify listener
                        myConnection.shutdown();
                        SpdyConnectionFactory.this.proxyStatusListener.updateStatus(new ProxyStatusListener.Status(false, ""));
                        // Cancels a pending backoff retry and clears isBackoff, so a later connect
                        // is not ignored; the failure count is kept.
                        if (SpdyConnectionFactory.this.reconnectFuture != null) {
                            log.debug("Canceling the reconnect future on the thread pool.");
                            SpdyConnectionFactory.this.reconnectFuture.cancel(false);
                            final Backoff myBackoff = SpdyConnectionFactory.this.backoff.get(); // again
                            final Backoff turnOffBackoff = new Backoff(myBackoff.failureCount, false, myBackoff.lastRetry);
                            SpdyConnectionFactory.this.backoff.set(turnOffBackoff);
                            SpdyConnectionFactory.this.reconnectFuture = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Consulted on each endpoint change that has endpoints while the client is bound;
     * NO_OP_CONNECTION_CREATION_FILTER always allows the connect.
     */
    public interface ConnectionCreationFilter {
        ConnectionCreationFilter NO_OP_CONNECTION_CREATION_FILTER = new ConnectionCreationFilter() {
            @Override
            public boolean shouldEstablishConnection() {
                return true;
            }
        };

        boolean shouldEstablishConnection();
    }

    /**
     * Bind enables connecting and reconnects at once if the current connection is not healthy;
     * unbind only clears the flag and leaves any connection in place.
     */
    private class ClientActivityCallback implements ProxyClientActivityService.ProxyClientActivityCallback {
        @Override
        public void onBind() {
            SpdyConnectionFactory.this.pool.execute(new Runnable() {
                @Override
                public void run() {
                    log.debug("On Bind called. Checking connection health");
                    SpdyConnectionFactory.this.isServiceBound = true;
                    final SpdyConnection connectionUp = SpdyConnectionFactory.this.connection.get();
                    if (!connectionUp.isHealthy()) {
                        SpdyConnectionFactory.this.connection.set(DOWN_SPDY_CONNECTION);
                        SpdyConnectionFactory.this.proxyStatusListener.updateStatus(new ProxyStatusListener.Status(false, ""));
                        log.info("Connection unhealthy.. Re-establishing");
                        // Passing DOWN as the expected old connection means the swap succeeds only
                        // if nothing replaced DOWN after the set above; isRetry lets a failed
                        // attempt ask for fresh endpoints.
                        establishSpdyConnection(DOWN_SPDY_CONNECTION, true);
                    } else {
                        log.debug("SPDY Connection was healthy.");
                    }
                }
            });
        }

        @Override
        public void onUnbind() {
            SpdyConnectionFactory.this.pool.execute(new Runnable() {
                @Override
                public void run() {
                    log.debug("UnBind called.");
                    SpdyConnectionFactory.this.isServiceBound = false;
                }
            });
        }
    }

    /**
     * If more than a minute has passed since the last retry, the failure count drops to zero, so
     * the next failure retries at once instead of waiting; retry() then connects or schedules.
     */
    private class ReconnectTask implements Runnable {
        @Override
        public void run() {
            log.debug("Trying to reconnect after channel went down");
            final Backoff myBackoff = SpdyConnectionFactory.this.backoff.get();
            if (myBackoff.failureCount > 0) {
                // If we haven't retried for a while
                if ((TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) - myBackoff.lastRetry) > 60000) {
                    final Backoff updatedBackoff = new Backoff(0, myBackoff.isBackoff, myBackoff.lastRetry);
                    if (!SpdyConnectionFactory.this.backoff.compareAndSet(myBackoff, updatedBackoff)) {
                        log.warn("Unable to update backoff, already updated ...");
                    }
                }
            }
            retry();
        }
    }

    /**
     * Snapshot of retry state: failureCount counts connect failures and is reset to zero only by
     * ReconnectTask, isBackoff is true while a delayed retry is pending, and lastRetry is the
     * monotonic-clock millisecond of the last retry attempt.
     */
    private static class Backoff {
        final int failureCount;
        final boolean isBackoff;

        final long lastRetry;

        Backoff(final int failureCount, final boolean isBackoff, final long lastRetry) {
            this.failureCount = failureCount;
            this.isBackoff = isBackoff;
            this.lastRetry = lastRetry;
        }
    }

}
