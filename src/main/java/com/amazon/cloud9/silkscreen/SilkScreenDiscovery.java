package com.amazon.cloud9.silkscreen;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.concurrency.GuardedByExecutor;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.discovery.model.Endpoint;
import com.amazon.cloud9.discovery.model.GetEndpointsResponse;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.proxy.endpoint.EndpointException;
import com.amazon.cloud9.proxy.endpoint.model.EndpointDirectorService;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds SilkScreen endpoints and caches them. One discovery response yields a secure and a
 * non-secure endpoint. All cache fields are touched only on the single-thread executor, so they
 * need no locks. Results are delivered on resultExecutor.
 */
public class SilkScreenDiscovery implements Closeable {

    public interface DiscoveryConfigProvider {

        /**
         * @return The address of the discovery service (never null).
         */
        public InetSocketAddress getDirectorEndpoint();

        /**
         * @return Overridden address of silkscreen to connect to (used for debugging).  May be null.
         */
        public InetSocketAddress getEndpointOverride();
    }

    private static final Logger log = LoggerFactory.getLogger(SilkScreenDiscovery.class);

    /**
     * A single thread runs getEndpoint and invalidateEndpoints tasks in submission order. A lookup
     * queued after an invalidate therefore always sees the cleared cache.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(
            new LoggingNamedThreadFactory("SilkScreen Discovery", log));

    /**
     * Executor for returning the result of getEndpoint to the caller.
     */
    private final ExecutorService resultExecutor;
    private final EndpointDirectorService endpointDirector;
    private final MetricsFactory metricsFactory;
    private final DiscoveryConfigProvider configProvider;
    private final String source;

    /**
     * Written only together with the endpoints. Before the first fetch secureEndpoint is null, so
     * this initial value is never compared.
     */
    @GuardedByExecutor("executor")
    private long expiration = Long.MIN_VALUE;

    @GuardedByExecutor("executor")
    private SilkScreenEndpoint secureEndpoint;

    @GuardedByExecutor("executor")
    private SilkScreenEndpoint nonSecureEndpoint;

    public SilkScreenDiscovery(
            String source,
            ExecutorService resultExecutor,
            EndpointDirectorService endpointDirector,
            MetricsFactory metricsFactory,
            DiscoveryConfigProvider configProvider) {
        if (source == null) {
            throw new IllegalArgumentException("source can't be null");
        }
        if (resultExecutor == null) {
            throw new IllegalArgumentException("resultExecutor can't be null");
        }
        if (endpointDirector == null) {
            throw new IllegalArgumentException("endpointDirector can't be null");
        }
        if (metricsFactory == null) {
            throw new IllegalArgumentException("metricsFactory can't be null");
        }
        if (configProvider == null) {
            throw new IllegalArgumentException("configProvider can't be null");
        }
        this.source = source;
        this.resultExecutor = resultExecutor;
        this.endpointDirector = endpointDirector;
        this.metricsFactory = metricsFactory;
        this.configProvider = configProvider;
    }

    /**
     * Allows tests to mock out time.  Returns the value of {@link System#nanoTime()} by default.
     */
    @VisibleForTesting
    protected long nanoTime() {
        return System.nanoTime();
    }

    @VisibleForTesting
    @Override
    public void close() {
        // After shutdown, getEndpoint and invalidateEndpoints throw RejectedExecutionException
        // from execute. Tasks already queued still run.
        executor.shutdown();
        // The caller-supplied resultExecutor is shut down too, so it must not be shared with work
        // that outlives this object.
        resultExecutor.shutdown();
    }

    /**
     * Asynchronously fetches a SilkScreen endpoint.  This takes into account known endpoints,
     * including any that have already been fetched, but are still alive, and any set as an
     * override by the config provider.  The behavior around invalidating endpoints is defined in
     * {@link com.amazon.cloud9.silkscreen.SilkScreenDiscovery#invalidateEndpoints()}
     *
     * @param secure      If {@code true}, the secure endpoint is returned, otherwise the
     *                    non-secure one.
     * @return A future which will complete if an endpoint is discovered, and fail otherwise.
     */
    public AsyncFuture<SilkScreenEndpoint> getEndpoint(final boolean secure) {
        final AsyncFutureTask<SilkScreenEndpoint> future = new AsyncFutureTask<SilkScreenEndpoint>(
                log);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SilkScreenEndpoint endpoint;
                try {
                    // Catches Throwable so that any failure, runtime errors included, still
                    // completes the future instead of leaving the caller waiting.
                    endpoint = getEndpointSynchronous(secure);
                } catch (final Throwable t) {
                    // The future is always completed on resultExecutor, never on the discovery
                    // thread.
                    resultExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            future.fail(t);
                        }
                    });
                    return;
                }
                // Copied to a final local so the anonymous Runnable can capture it.
                final SilkScreenEndpoint result = endpoint;
                resultExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        future.succeed(result);
                    }
                });
            }
        });
        return future;
    }

    /**
     * Forgets the known SilkScreen endpoints, so that the next request fetches new ones.
     */
    public void invalidateEndpoints() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                secureEndpoint = null;
                nonSecureEndpoint = null;
            }
        });
    }

    @GuardedByExecutor("executor")
    private boolean hasFreshEndpoints() {
        // Compares the difference rather than nanoTime() < expiration, which stays correct if
        // nanoTime wraps. Example: a TTL of 60000 ms puts expiration 60,000,000,000 ns ahead, and
        // the endpoints stay fresh until the difference reaches zero. Only secureEndpoint is
        // checked because both endpoints are always set and cleared together.
        return secureEndpoint != null && (nanoTime() - expiration < 0);
    }

    /**
     * Helper function to perform the actual discovery for getEndpoint.
     * Must be called from executor thread. This takes into account known endpoints, including any
     * that have already been fetched, but are still alive, and any set as an override by the
     * config provider.   The behavior around invalidating endpoints is defined in
     * {@link com.amazon.cloud9.silkscreen.SilkScreenDiscovery#invalidateEndpoints()}.
     *
     * @param secure      If {@code true}, the secure endpoint is returned, otherwise the
     *                    non-secure one.
     * @return A SilkScreenEndpoint.
     * @throws EndpointException If the SilkScreen endpoint can't be gotten for any reason.
     */
    @GuardedByExecutor("executor")
    private SilkScreenEndpoint getEndpointSynchronous(boolean secure) throws EndpointException {
        try {
            // Check for overridden SilkScreen endpoint.
            InetSocketAddress overriddenEndpoint = configProvider.getEndpointOverride();
            // An override skips the cache and the remote call, records no metrics and leaves the
            // cache untouched. A new endpoint with a fixed token is built on every call.
            if (overriddenEndpoint != null) {
                // Yes, return the overridden endpoint.
                // Make sure an unresolved address gets resolved in this case.
                if (log.isDebugEnabled()) {
                    log.debug("Using SilkScreen endpoint from system property: " + overriddenEndpoint);
                }
                return new SilkScreenEndpoint(getResolved(overriddenEndpoint), "DUMMY_TOKEN", secure);
            } else if (hasFreshEndpoints()) {
                // Use known endpoint.
                return secure ? secureEndpoint : nonSecureEndpoint;
            }
        } catch (Exception e) {
            // Failures from the config provider or from resolving the override reach the caller as
            // EndpointException, like discovery failures.
            throw new EndpointException(e);
        }

        // Fetch new endpoint.
        if (log.isDebugEnabled()) {
            log.debug("Refreshing SilkScreen endpoint");
        }
        // Taken before the director address is resolved, so DNS time counts as remote time. The
        // finally block records metrics on both success and failure.
        long discoveryRemoteStartNanos = nanoTime();
        try {
            InetSocketAddress directorEndpoint = getResolved(
                    configProvider.getDirectorEndpoint());
            GetEndpointsResponse response = endpointDirector.getEndpoints(directorEndpoint);
            List<Endpoint> endpoints = response.getEndpoints();
            // An empty list fails the call and the cached endpoints are not replaced. Only the
            // first endpoint is used.
            if (endpoints.isEmpty()) {
                throw new EndpointException("no endpoints returned");
            }

            String authToken = response.getAuthToken();
            Endpoint endpoint = endpoints.get(0);
            // Both endpoints share this one resolved address. They differ only in port and secure
            // flag.
            InetAddress addr = InetAddress.getByName(endpoint.getHostName());
            secureEndpoint = new SilkScreenEndpoint(
                    new InetSocketAddress(addr, endpoint.getPort()),
                    authToken,
                    true);
            nonSecureEndpoint = new SilkScreenEndpoint(
                    new InetSocketAddress(addr, endpoint.getNonsecurePort()),
                    authToken,
                    false);
            // The TTL is in milliseconds. For example, 300000 ms becomes 300,000,000,000 ns. A
            // zero or negative TTL makes the endpoints stale at once, so every call fetches again.
            expiration = nanoTime() + TimeUnit.NANOSECONDS.convert(response.getTtl(),
                    TimeUnit.MILLISECONDS);
            return secure ? secureEndpoint : nonSecureEndpoint;
        } catch (Exception e) {
            throw new EndpointException(e);
        } finally {
            endDiscoveryMetrics(discoveryRemoteStartNanos);
        }
    }

    /**
     * Helper function to submit SilkScreen endpoint discovery metrics to the metrics framework.
     *
     * @param discoveryRemoteStartNanos The time in nanos when discovery remote request started.
     */
    private void endDiscoveryMetrics(long discoveryRemoteStartNanos) {
        // Measures from discovery start to now, including time spent on a call that threw.
        Metrics metrics = metricsFactory.newMetrics();
        long startTime = nanoTime();
        long totalTimeNanos = startTime - discoveryRemoteStartNanos;
        metrics.addProperty("Source", source);
        metrics.addProperty("Operation", SilkScreenMetricsConstants.DISCOVERY_OPERATION);
        metrics.addTime(SilkScreenMetricsConstants.DISCOVERY_REMOTE_TIME_METRIC, totalTimeNanos,
                MetricsConstants.NANOSECONDS);
        MetricsUtil.endUnitOfWork(metrics, totalTimeNanos);
        metrics.close();
    }

    private static InetSocketAddress getResolved(InetSocketAddress addr) {
        // Constructing from the host name performs a lookup. If the lookup fails, the result is
        // still unresolved and no exception is thrown here. A null address throws, and callers
        // wrap that in EndpointException.
        return addr.isUnresolved() ? new InetSocketAddress(addr.getHostName(), addr.getPort()) : addr;
    }
}
