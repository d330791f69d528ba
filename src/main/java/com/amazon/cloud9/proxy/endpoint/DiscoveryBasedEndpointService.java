/*
 * Keeps a cached list of proxy endpoint addresses and pushes each new list, with an auth token and
 * the secure flag, to registered listeners. Refresh work runs on a single-threaded executor
 * through run, which goes in a fixed order: refresh the director list and discovery settings when
 * stale and pass the throttle settings to the throttler; then send an empty list if the backend is
 * disabled, or a fixed override address if one was configured; otherwise rebuild the weighted
 * director order when stale and ask directors in that order until one returns endpoints. The three
 * expiring caches, the last sent addresses and token, and the secure flag are state shared across
 * these steps.
 */
package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.discovery.model.Endpoint;
import com.amazon.cloud9.discovery.model.GetEndpointsResponse;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.proxy.endpoint.model.EndpointDirectorService;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles the life cycle of an endpoint list
 * It will ask the endpoint director to return a list of
 * regions and ttl (time to live). It will then compute a weighted
 * list of endpoint directors and ask each in turn for available
 * endpoints. It will cache the list of the endpoints and refresh
 * that list when the ttl expires.
 *
 * For all endpoints the service first uses the
 * cached version if present and it is not expired yet.
 * If the cached list of regions or endpoints has expired
 * it will attempt to fetch a new list; if the latter is
 * unsuccessful the old list will still be returned.
 */
public class DiscoveryBasedEndpointService implements EndpointService, Runnable {
    private static final Logger log = LoggerFactory.getLogger(DiscoveryBasedEndpointService.class);
    /**
     * 60,000 ms; turns the minute-based TTLs from the discovery settings into milliseconds.
     */
    private static final long ONE_MINUTE_IN_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
    // default cache time if we get no ttl from discovery - 5 minutes
    private static final long DEFAULT_TTL = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);

    // WARNING: Lots of things need to happen on the executor. Since the
    // listeners are waiting for gets to finish calls on String methods can dead
    // lock. If you use logging make sure the logging guard macro is active so
    // it only happens if logging is set to that level
    private final ExecutorService thread;

    private final RegionDirector regionDirector;
    private final EndpointDirectorService endpointDirector;

    /**
     * Director list from the region director, kept for the config TTL from the discovery settings.
     */
    private final ExpiringItem<List<EndpointDirectorInfo>> directors = new ExpiringItem<List<EndpointDirectorInfo>>("Directors");
    /**
     * Director addresses in the order they are tried, kept for the weights TTL.
     */
    private final ExpiringItem<List<InetSocketAddress>> weightedDirectors = new ExpiringItem<List<InetSocketAddress>>("Weighted directors");
    /**
     * Last endpoint list fetched from a director; zeroing its TTL is how this class marks it for
     * refetch.
     */
    private final ExpiringItem<List<InetSocketAddress>> endpoints = new ExpiringItem<List<InetSocketAddress>>("Endpoints");
    /**
     * Copy-on-write lets run iterate listeners while a registration adds one, and addIfAbsent
     * keeps a listener from being stored twice.
     */
    private final CopyOnWriteArrayList<EndpointChangeListener> endpointListeners = new CopyOnWriteArrayList<EndpointChangeListener>();

    /**
     * Picks each endpoint's secure port or its nonsecure port(s) when addresses are built; changed
     * through setSecureMode on the executor.
     */
    private boolean useSecureConnection;

    private final BackendThrottler throttler;

    /**
     * Token and addresses last sent to listeners, replayed to each newly registered listener;
     * addresses stays null until some pass has sent a list.
     */
    private String authToken;
    private List<InetSocketAddress> addresses;
    /**
     * Set on each successful director refresh and read later for the weights TTL, so it is null
     * until the first one.
     */
    private RegionDirector.DiscoverySettings discoverySettings;
    private final EventBus events;

    /**
     * Read once at construction; when non-null, every pass after the director and throttle step
     * sends this address instead of discovering endpoints.
     */
    private final InetSocketAddress overrideEndpointAddress;

    public DiscoveryBasedEndpointService(
            final RegionDirector regionDirector,
            final EndpointDirectorService endpointDirector,
            final BackendThrottler throttler,
            final EventBus events,
            final boolean useSecureConnection) {
        // One worker thread, so refresh passes, registrations and mode changes run one at a time
        // in submission order.
        this.thread = Executors.newFixedThreadPool(1, new LoggingNamedThreadFactory("EndpointService", log));

        this.regionDirector = regionDirector;
        this.endpointDirector = endpointDirector;
        this.throttler = throttler;
        this.useSecureConnection = useSecureConnection;
        this.events = events;

        this.overrideEndpointAddress = EndpointServices.getEndpointFromSystemProperty();
    }

    /**
     * Queued on the executor so it never interleaves with a refresh: the listener first gets the
     * last sent list, if any, and is then added. A listener registered twice is called again with
     * the current list but stored once.
     */
    @Override
    public void registerEndpointChangeListener(final EndpointChangeListener listener) {
        // WARNING: Guard registration with execute so we don't have to break
        // apart the list by creating a Set from it. This prevents duplicate
        // registrations and preserves order



        this.thread.execute(new Runnable() {
            public void run() {
                if (DiscoveryBasedEndpointService.this.addresses != null) {
                    listener.onChange(authToken, addresses, useSecureConnection);
                }

                DiscoveryBasedEndpointService.this.endpointListeners.addIfAbsent(listener);
            }
        });
    }

    /**
     * Zeroes the endpoint TTL on the caller's thread and then queues a pass, so that pass
     * refetches endpoints even when the director and weight caches are still fresh.
     */
    @Override
    public void invalidateEndpoints() {
        log.debug("Endpoints Invalidated");
        this.endpoints.updateTTL(0);
        this.thread.execute(this);
    }

    /**
     * Queues a pass that refreshes only those caches that have expired.
     */
    @Override
    public void freshenEndpoints() {
        this.thread.execute(this);
    }

    @Override
    public void run() {
        log.debug("Running endpoint service ...");
        try {
            if (!this.directors.isFresh()) {
                log.debug("refreshing regions info");
                try {
                    // The director list is stored before the settings are fetched, and its TTL is
                    // set only after both calls succeed.
                    directors.set(this.regionDirector.getAvailableEndpointDirectors());
                    discoverySettings = this.regionDirector.getDiscoverySettings();
                    // Config TTL is a double in minutes; for example 60.0 gives 60.0 × 60,000 =
                    // 3,600,000 ms.
                    directors.updateTTL((long) (discoverySettings.getConfigTTLMinutes() * ONE_MINUTE_IN_MILLIS));
                    if(log.isDebugEnabled()) {
                        log.debug("discovered endpoint director(s): " + this.directors.get().toString());
                    }

                    // Throttle settings are applied only when the director list is refreshed, not
                    // on every pass.
                    throttler.adjustThrottle(discoverySettings.getPercentThrottled(), discoverySettings.getThrottleBucketOffset());
                    // An empty director list ends this pass before the throttle check.
                    if (this.directors.get().isEmpty()) {
                        log.debug("region director returned no endpoint directors, not continuing with discovery");
                        return;
                    }
                } catch (EndpointException ex) {
                    log.error("Invalid region list endpoint", ex);
                    return;
                }
            }

            // While throttled, each pass sends an empty list and a null token, and also stores
            // them so listeners registered later get the empty list too.
            if(!this.throttler.isBackendEnabled()) {
                log.debug("Calling listeners with an empty endpoints list because we are being throttled by the backend throttler.");
                addresses = Collections.emptyList();
                authToken = null;
                for (EndpointChangeListener listener : this.endpointListeners) {
                    listener.onChange(authToken, addresses, this.useSecureConnection);
                }
                return;
            }

            if(overrideEndpointAddress != null) {
                InetSocketAddress overrideEndpointAddressResolved;

                // An unresolved override is rebuilt from its host name and port; that
                // InetSocketAddress constructor attempts a name lookup at this point.
                if(overrideEndpointAddress.isUnresolved()) {
                    overrideEndpointAddressResolved = new InetSocketAddress(overrideEndpointAddress.getHostName(), overrideEndpointAddress.getPort());
                } else {
                    overrideEndpointAddressResolved = overrideEndpointAddress;
                }

                if (log.isDebugEnabled()) {
                    log.debug("Using static proxy endpoint configured via cloud9_endpoint: " + overrideEndpointAddressResolved);
                }
                // Listeners get a one-element list with a fixed token; the endpoint cache and its
                // TTL are not touched on this path.
                addresses = Arrays.asList(overrideEndpointAddressResolved);
                authToken = "DUMMY_AUTH_TOKEN";
                for (EndpointChangeListener listener : this.endpointListeners) {
                    listener.onChange(authToken, addresses, this.useSecureConnection);
                }
                return;
            }

            if (!this.weightedDirectors.isFresh()) {
                log.debug("refreshing endpoint director weights");
                List<InetSocketAddress> newWeights = this.calculateEndpointDirectorWeights(
                        this.directors.get(),
                        discoverySettings);
                // The previous weighted list is captured before set replaces it, so it can be
                // compared with the new one below.
                List<InetSocketAddress> staleWeights = this.weightedDirectors.getStale();

                this.weightedDirectors.set(newWeights);
                // Weights TTL in minutes; 20.0 gives 1,200,000 ms.
                this.weightedDirectors.updateTTL((int) (discoverySettings.getWeightsTTLMinutes() * ONE_MINUTE_IN_MILLIS));

                // Cached endpoints are dropped only when the first director changes or either list
                // is missing or empty.
                if (this.shouldInvalidateEndpoints(staleWeights, newWeights)) {
                    log.debug("invalidating cached endpoints");
                    // endpoints no longer valid since rebuilt list has changed
                    // director ordering
                    this.endpoints.updateTTL(0);
                }
            }

            if (!this.endpoints.isFresh()) {
                List<InetSocketAddress> weighted = this.weightedDirectors.get();
                boolean endpointsRefreshed = false;

                // With no weighted list, nothing is fetched and the cached endpoints stay expired.
                if (weighted != null) {
                    Locale locale = Locale.getDefault();
                    String localeString = locale.getLanguage() + "_" + locale.getCountry();

                    // Directors are tried in weighted order and the loop stops at the first that
                    // returns endpoints; each failure is logged with the device locale.
                    for (InetSocketAddress director : weighted) {
                        try {
                            refreshEndpointsAndNotify(director);
                            endpointsRefreshed = true;
                            break;
                        } catch (EndpointException e) {
                            log.warn("Problem getting endpoints from {}. {}. Device locale is {}.", director.toString(), e.getMessage(), localeString);
                        }
                    }

                    // When every director fails, the endpoint cache, its TTL and the listeners'
                    // list are unchanged, so the next pass tries again.
                    if (!endpointsRefreshed) {
                        log.error("Could not get endpoints from any of the directors.");
                    }
                    else {
                        log.debug("done getting endpoints from director(s)");
                    }
                }
            }
        } catch (Exception e) {
            log.error("Exception in background task", e);
        }

    }

    /**
     * Fetches endpoints from one director, turns them into addresses, caches them with their TTL,
     * records the director and region in the shared director cache and notifies every listener; it
     * throws EndpointException so run can move to the next director.
     */
    private void refreshEndpointsAndNotify(InetSocketAddress director) throws EndpointException {
        if(log.isDebugEnabled()) {
            log.debug("getting fresh list of endpoints from " + director.toString());
        }
        GetEndpointsResponse ger = this.endpointDirector.getEndpoints(director);
        List<Endpoint> newEndpoints = ger.getEndpoints();
        // A null or empty list counts as a failure of this director.
        if (newEndpoints == null || newEndpoints.isEmpty()) {
            throw new EndpointException("no endpoints returned. newEndpoints is "
                    + (newEndpoints == null ? "null" : "empty"));
        }

        List<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>(newEndpoints.size());
        for (Endpoint address : newEndpoints) {
            // In secure mode each endpoint gives one address on its secure port; otherwise the
            // primary address uses its nonsecure port.
            addresses.add(new InetSocketAddress(address.getHostName(), this.useSecureConnection ? address.getPort() : address.getNonsecurePort()));
            // Extra nonsecure ports add more addresses for the same host, skipping the one already
            // added. For example, nonsecure port 80 with nonsecure ports [80, 8080] gives host:80
            // and host:8080.
            if (!this.useSecureConnection && address.getNonsecurePorts() != null){
                for (Integer port : address.getNonsecurePorts()){
                    if (port.intValue() != address.getNonsecurePort()) {
                        addresses.add(new InetSocketAddress(address.getHostName(), port.intValue()));
                    }
                }
            }
        }
        this.endpoints.set(addresses);
        //update EndpointDirectorCache
        EndpointDirectorCache.getInstance().updateDiscoveryEndpoint(director, ger.getRegion(), this.events);

        long ttl = ger.getTtl();
        // A TTL of 0 from discovery is replaced with the 5-minute default, 300,000 ms.
        if (ttl == 0) {
            log.error("Unable to retrieve endpoint TTL from discovery service. Using default ttl.");
            ttl = DEFAULT_TTL;
        }

        this.endpoints.updateTTL(ttl);

        if(log.isDebugEnabled()) {
            log.debug("new endpoint list: " + this.endpoints.get().toString());
        }

        // Stored before listeners are called, so later registrations replay this same list.
        this.addresses = addresses;
        this.authToken = ger.getAuthToken();

        for (EndpointService.EndpointChangeListener listener : this.endpointListeners) {
            if(log.isDebugEnabled()) {
                log.debug("Calling endpoint listener " + listener.toString());
            }
            listener.onChange(ger.getAuthToken(), addresses, this.useSecureConnection);
        }
    }

    /**
     * Returns true unless both lists are non-empty and start with the same director. For example,
     * [A, B] then [A, C] gives false and [A, B] then [B, A] gives true; on the first build the
     * stale list is null, so the result is true.
     */
    private boolean shouldInvalidateEndpoints(List<InetSocketAddress> previousWeights, List<InetSocketAddress> newWeights) {
        boolean result = true;
        if (previousWeights != null && previousWeights.size() > 0
                && newWeights != null && newWeights.size() > 0) {
            result = !previousWeights.get(0).equals(newWeights.get(0));
        }

        return result;
    }

    /**
     * Delegates the ordering to EndpointDirectorSelection, logs an interrupt and rethrows it
     * unchanged.
     */
    public List<InetSocketAddress> calculateEndpointDirectorWeights(List<EndpointDirectorInfo> directors, RegionDirector.DiscoverySettings settings) throws InterruptedException {
        List<InetSocketAddress> weighted = null;

        try {
            weighted = EndpointDirectorSelection.buildWeightedList(directors, settings);
        } catch (InterruptedException e) {
            log.warn("got interrupted while trying to build a weighted list of endpoint directors");
            throw e;
        }

        return weighted;
    }

    /**
     * Runs on the executor; only a real change flips the flag and zeroes the endpoint TTL. It does
     * not queue a pass itself, so ports for the new mode are fetched on the next run.
     */
    @Override
    public void setSecureMode(final boolean isSecure) {



        this.thread.execute(new Runnable() {
            public void run() {
                if (isSecure != DiscoveryBasedEndpointService.this.useSecureConnection) {
                    DiscoveryBasedEndpointService.this.useSecureConnection = isSecure;
                    DiscoveryBasedEndpointService.this.endpoints.updateTTL(0);
                }
            }
        });
    }
}
