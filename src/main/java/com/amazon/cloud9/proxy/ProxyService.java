/*
 * Routes browser requests through a pool of proxy endpoints and tracks whether the proxy channel
 * is healthy, publishing its state to the native browser configuration. Enable/disable requests,
 * callback notifications and status-history updates run on a single-threaded `executor`. Health
 * pings and the `lastEndpoint` bookkeeping run on a separate single-threaded `pingerExecutor`.
 * Endpoint lists come from the `EndpointService` through an `EndpointHelper`, and requests cycle
 * over them up to a connection count chosen from a knob, client-config experiments or a default of
 * one. The first `onCloudEnabled` starts the periodic pings and endpoint refreshes. After that,
 * proxy resolution returns an endpoint only while the cloud is enabled, the factory supports it
 * and the last ping reported HTTP 200.
 */
package com.amazon.cloud9.proxy;

import android.net.NetworkInfo;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.ProxyInfo;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.LoggingUrlPredicate;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.SpdyBlacklistManager;
import com.amazon.cloud9.UrlPredicate;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.concurrency.GuardedByExecutor;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.concurrency.LoggingRunnable;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.CorPfmHasChangedEvent;
import com.amazon.cloud9.event.ForegroundStatusEvent;
import com.amazon.cloud9.event.NetworkInfoChangedEvent;
import com.amazon.cloud9.event.TimeZoneChangedEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.metrics.OutOfBandRequestPostWriter;
import com.amazon.cloud9.proxy.endpoint.EndpointHelper;
import com.amazon.cloud9.proxy.endpoint.EndpointInfo;
import com.amazon.cloud9.proxy.endpoint.EndpointService;
import com.amazon.cloud9.webkit.WebKitUtils;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;
import javax.measure.unit.Unit;

import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements a SPDY connection to the on cloud
 * service.
 */
public class ProxyService implements ProxyClientActivityService, ProxyServiceInterface {

    private static final Logger log = LoggerFactory.getLogger(ProxyService.class);

    private static final String SPDY_STATUS_CONFIG_NAME = "SpdyStatus";

    private static final String SPDY_HEALTHY_KEY_NAME = "SpdyHealthy";

    private static final String SPDY_CONNECTIONS_COUNT_KEY_NAME = "SpdyMaxCount";

    private static final String CLOUD_ENABLED_KEY_NAME = "CloudEnabled";

    private static final String ENDPOINT_INFO_LIST_CONFIG_NAME = "EndpointInfoList";

    /**
     * Read once when the class loads. When true, the enable path returns before setting the
     * enabled flag, so no pings or refreshes are ever scheduled.
     */
    private static final boolean DISABLE_DISCOVERY_SERVICE =
            Knobs.get("cloud9_disable_cloud_discovery", false);

    private static final String DISABLE_DISCOVERY_SERVICE_PROPERTY_NAME =
            "cloud9_disable_cloud_discovery";

    static final boolean disableSpdy = Knobs.get("cloud9_proxy_disable_spdy", false);

    /** Interval between periodic endpoint refreshes. */
    private static final long ENDPOINT_REFRESH_INTERVAL_MS =
            TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);

    /** Delay between SPDY channel pings. */
    private static final long PING_INTERVAL_MS =
            TimeUnit.MILLISECONDS.convert(20, TimeUnit.SECONDS);

    /** We keep the last 50 statuses. */
    private static final int STATUS_HISTORY_SIZE = 50;

    private static final String WIFI_MULTIPLE_SPDY_EXPERIMENT_NAME = "wifiMultipleSpdyCount";
    private static final String WAN_MULTIPLE_SPDY_EXPERIMENT_NAME = "wanMultipleSpdyCount";

    /* Null when the knob is not set */
    @CheckForNull
    private static final Integer multipleSpdyCountSystemProperty =
            getMultipleSpdySystemProperty("cloud9_multiple_spdy_count");

    /**
     * Parses a positive connection count from a knob. An unset knob yields null, which lets
     * `getMaxSpdyConnections` fall through to the experiment values. Because it feeds a static
     * field, any exception here surfaces while the class is initialised.
     */
    @CheckForNull
    private static Integer getMultipleSpdySystemProperty(final String propertyName) {
        // Defaults to the empty string so that "not set" can be told apart from a real value
        // below.
        final String value = Knobs.get(propertyName, "");

        final Integer systemProperty;

        if (value.isEmpty()) {
            systemProperty = null;
        } else {
            // A non-numeric value such as "two" throws `NumberFormatException` here rather than
            // being ignored.
            final int count = Integer.parseInt(value);

            // Zero or negative counts are rejected, because the count later becomes a modulo
            // divisor and must be at least one: "0" throws, "4" yields 4.
            if (count <= 0) {
                throw new IllegalArgumentException("Property " + propertyName
                        + " had invalid value of " + count);
            }

            systemProperty = count;
        }

        return systemProperty;
    }

    /**
     * Raw enabled flag written by `setCloudEnabled` on the executor thread. Callers must go
     * through `isCloudEnabled()`, which also requires factory support.
     */
    private volatile boolean isCloudEnabled;

    /**
     * Written by the client-config listener and read from both executor threads, so it is
     * volatile. Null means the experiment is absent or invalid.
     */
    @CheckForNull
    private volatile Integer wanMultipleSpdyCountClientConfig;

    @CheckForNull
    private volatile Integer wifiMultipleSpdyCountClientConfig;

    private final MetricsFactory metricsFactory;
    private final OutOfBandRequestPostWriter postWriter;
    private final EndpointService endpointService;
    private final EndpointHelper endpointHelper;
    private final UrlPredicate blacklist;
    private final ScheduledExecutorService executor;
    private final NetworkInfoCache networkInfoCache;
    private final ForegroundStatus foregroundStatus;

    /**
     * Single-threaded, so every ping and every ping response handled on it runs serially with the
     * others.
     */
    private final ScheduledExecutorService pingerExecutor;

    // We need to be mindful of the accesses to lastEndpoint so it is guarded
    // by the pingerExecutor thread so it is always run serially
    @GuardedByExecutor("pingerExecutor")
    private String lastEndpoint;

    private final EventBus eventBus;
    private final boolean onCloudSupported;
    /**
     * Copy-on-write, so callbacks can be iterated on the executor thread while `registerCallback`
     * adds to the list from any thread.
     */
    private final CopyOnWriteArrayList<ProxyClientActivityCallback> callbacks =
            new CopyOnWriteArrayList<ProxyClientActivityCallback>();

    /**
     * A FIFO queue containing a history of statuses. It also guards the list of registered
     * status listeners.
     */
    @GuardedBy("itself")
    private final Queue<ProxyStatusListener.Status> statusHistory =
            new LinkedList<ProxyStatusListener.Status>();

    /**
     * Listeners are only added, removed or iterated while holding the `statusHistory` lock, so a
     * new listener can never miss or double-receive an update.
     */
    @GuardedBy("statusHistory")
    private final Collection<ProxyStatusListener> statusListeners =
            new LinkedList<ProxyStatusListener>();

    /**
     * Hands each status to the executor thread, so updates raised on the pinger thread are
     * recorded in the same order as those from `onCloudDisabled`.
     */
    private final ProxyStatusListener internalStatusListener = new ProxyStatusListener() {
        @Override
        public void updateStatus(final ProxyStatusListener.Status status) {
            run(new LoggingRunnable("Update statusHistory", log) {
                @Override
                protected void runInternal() {
                    synchronized (statusHistory) {
                        // Evicts the oldest entries until there is room. With 50 stored, one is
                        // polled and the new one added, keeping exactly 50.
                        while (statusHistory.size() >= STATUS_HISTORY_SIZE) {
                            statusHistory.poll();
                        }

                        statusHistory.add(status);

                        // Listeners run while the lock is held, so a slow or blocking listener
                        // delays `getHistory` and listener registration.
                        for (final ProxyStatusListener listener : statusListeners) {
                            listener.updateStatus(status);
                        }
                    }
                }
            });
        }
    };

    /**
     * Guards the one-time scheduling of pings, refreshes and device listeners in
     * `onCloudEnabledSynchronous`.
     */
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);

    //use an int that will wrap around once it reaches 2^31
    private final AtomicInteger currentEndpointIndex = new AtomicInteger(0);

    /**
     * Written only by `setSpdyHealthy` on the pinger thread, and read by `resolveProxy` from any
     * thread.
     */
    private volatile boolean isSpdyHealthy = false;
    /**
     * Set by `onCloudDisabled` so that the first ping response after a disable republishes a
     * status even if neither health nor endpoint changed.
     */
    private volatile boolean wasCloudDisabled;

    @VisibleForTesting
    ProxyService(final MetricsFactory metricsFactory, final OutOfBandRequestPostWriter postWriter,
            final EndpointService endpointService,
            final SpdyBlacklistManager spdyBlacklistManager, final EventBus eventBus,
            final ScheduledExecutorService ioExecutor,
            final ScheduledExecutorService pingerExecutor,
            final NetworkInfoCache networkInfoCache,
            final ForegroundStatus foregroundStatus) {
        log.debug("new ProxyService(...)");

        this.metricsFactory = metricsFactory;
        this.postWriter = postWriter;
        this.endpointService = endpointService;
        // The helper subscribes to the endpoint service and supplies the lists used by
        // `publishEndpointListToNative` and endpoint selection.
        endpointHelper = new EndpointHelper();
        endpointHelper.listenTo(endpointService);

        blacklist = new LoggingUrlPredicate(spdyBlacklistManager.getBlacklist());

        executor = ioExecutor;
        this.pingerExecutor = pingerExecutor;

        this.networkInfoCache = networkInfoCache;
        this.foregroundStatus = foregroundStatus;

        // Captured once. If the factory lacks on-cloud support, `isCloudEnabled()` stays false no
        // matter what enable requests arrive.
        onCloudSupported =
                AmazonWebKitFactories.getDefaultFactory().getWebKitCapabilities().isOnCloudSupported();

        // Start with an unhealthy initial status
        synchronized (statusHistory) {
            // Seeds the history so listeners added before any ping still receive an unhealthy
            // status with an empty endpoint.
            statusHistory.add(new ProxyStatusListener.Status(false, ""));
        }

        this.eventBus = eventBus;

        // Reacts to client-config updates by recomputing both experiment counts and re-announcing
        // the resulting connection count to native code.
        this.eventBus.register(new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(final ClientConfig config) {
                final Map<String, Experiment> experimentMap = config.getExperiments();

                // A config without experiments keeps the previous counts instead of clearing them.
                if (experimentMap == null) {
                    return;
                }

                // Both fields are overwritten on each update with experiments, so an experiment
                // dropped from the config resets its count to null.
                wanMultipleSpdyCountClientConfig = getMultipleSpdyExperiment(experimentMap,
                        WAN_MULTIPLE_SPDY_EXPERIMENT_NAME);

                wifiMultipleSpdyCountClientConfig = getMultipleSpdyExperiment(experimentMap,
                        WIFI_MULTIPLE_SPDY_EXPERIMENT_NAME);

                publishSpdyMaxConnectionsToNative();
            }
        });

        // On new endpoints, queues an immediate ping on the pinger thread so health is rechecked
        // against the new list without waiting up to 20 seconds, and republishes the list.
        endpointService.registerEndpointChangeListener(new EndpointService.EndpointChangeListener() {
            @Override
            public void onChange(final String authToken, final List<InetSocketAddress> endpoints,
                    final boolean isSilkProxy) {

                ProxyService.this.pingerExecutor
                        .execute(new LoggingRunnable("endpointServiceChangeListener.onChange", log) {
                            @Override
                            public void runInternal() {
                                pingSpdy();
                            }
                        });

                publishEndpointListToNative();
            }
        });

        this.eventBus.register(new NetworkInfoChangedEvent.NetworkInfoChangedEventListener() {
            @Override
            public void onNetworkInfoChanged(final NetworkInfo info) {
                publishSpdyMaxConnectionsToNative();
            }
        });

        // Publishes initial values so native code has an endpoint list and a connection count (1
        // unless the knob is set) before any config or network event arrives.
        publishEndpointListToNative();
        publishSpdyMaxConnectionsToNative();
    }

    @Override
    public void registerCallback(final ProxyClientActivityCallback callback) {
        // `addIfAbsent` ignores a callback that is already registered, so it is not notified twice
        // per state change.
        callbacks.addIfAbsent(callback);

        // The initial bind/unbind runs on the executor, after any enable or disable task already
        // queued, so the callback sees the state those tasks produce.
        run(new LoggingRunnable("registerCallback", log) {
            @Override
            public void runInternal() {
                if (isCloudEnabled()) {
                    callback.onBind();
                } else {
                    callback.onUnbind();
                }
            }
        });
    }

    public ProxyService(final MetricsFactory metricsFactory,
            final OutOfBandRequestPostWriter postWriter,
            final EndpointService endpointService,
            final SpdyBlacklistManager spdyBlacklistManager,
            final EventBus eventBus) {
        this(metricsFactory, postWriter, endpointService, spdyBlacklistManager, eventBus,
                Executors.newSingleThreadScheduledExecutor(
                        new LoggingNamedThreadFactory("ProxyService", log)),
                Executors.newSingleThreadScheduledExecutor(
                        new LoggingNamedThreadFactory("SpdyPing", log)),
                NetworkInfoCache.getInstance(), ForegroundStatus.getInstance());
    }

    /**
     * Sends native code a map from endpoint to "<isSilkProxy> <authToken>", for example "true
     * abc". A null list publishes nothing, and a repeated endpoint keeps only its last entry.
     */
    private void publishEndpointListToNative() {
        final List<EndpointInfo> endpointInfoList = endpointHelper.getEndpointInfoList();
        final Map<String, String> endpointInfoMap = new HashMap<String, String>();

        if (endpointInfoList == null) {
            return;
        }

        for (final EndpointInfo endpointInfo : endpointInfoList) {
            endpointInfoMap.put(
                    endpointInfo.getEndpoint(),
                    endpointInfo.isSilkProxy() + " " + endpointInfo.getAuthToken());
        }

        AmazonWebKitFactories.getDefaultFactory().getBrowserConfigurationManager()
                .setConfigForConfiguration(ENDPOINT_INFO_LIST_CONFIG_NAME, endpointInfoMap);
    }

    private void publishSpdyMaxConnectionsToNative() {
        AmazonWebKitFactories.getDefaultFactory()
                .getBrowserConfigurationManager()
                .setConfigKeyAndValueForConfiguration(SPDY_STATUS_CONFIG_NAME,
                        SPDY_CONNECTIONS_COUNT_KEY_NAME,
                        String.valueOf(getMaxSpdyConnections()));
    }

    /**
     * Chooses how many endpoints requests may rotate over. For example, with no knob, a WAN count
     * of 3 and a mobile network, the result is 3. On WiFi with no WiFi count, it is 1.
     */
    private int getMaxSpdyConnections() {
        // Copy client config values to avoid a race
        final Integer wanCount = wanMultipleSpdyCountClientConfig;
        final Integer wifiCount = wifiMultipleSpdyCountClientConfig;

        // Priority order: 1. System property 2. WAN experiment
        // 3. WiFi experiment 4. a single connection
        if (multipleSpdyCountSystemProperty != null) {
            return multipleSpdyCountSystemProperty;
        }

        // The WAN count applies only while on a mobile network, and the WiFi count only while on
        // WiFi. Any other network state falls to the default.
        if (wanCount != null && networkInfoCache.isOnMobile()) {
            return wanCount;
        }

        if (wifiCount != null && networkInfoCache.isOnWifi()) {
            return wifiCount;
        }

        // The floor of one keeps the modulo in `getNextEndpointInfo` from dividing by zero.
        return 1;
    }

    /**
     * Turns an experiment treatment into a positive count, or null. A missing experiment, an empty
     * or non-numeric treatment, or a value of zero or below all yield null. For example, "2" gives
     * 2 and "-1" gives null with a warning.
     */
    @CheckForNull
    private Integer getMultipleSpdyExperiment(final Map<String, Experiment> experimentMap,
            final String experimentName) {
        Integer currentValue = null;
        final Experiment experiment = experimentMap.get(experimentName);

        if (experiment == null) {
            log.debug("Experiment {} not present", experimentName);
        } else {
            final String treatment = experiment.getTreatment();

            if (treatment == null || treatment.isEmpty()) {
                log.debug("Experiment {} treatment was empty", experimentName);
            } else {
                final int value;

                // A parse failure returns early with null instead of propagating, so one bad
                // treatment does not stop the other experiment from being read.
                try {
                    value = Integer.parseInt(treatment);
                } catch (final NumberFormatException e) {
                    log.debug("Experiment {} had invalid treatment {}", experimentName, treatment);

                    return currentValue;
                }

                if (value > 0) {
                    if (log.isDebugEnabled()) {
                        log.debug("The current {} value is: {}", experimentName, value);
                    }

                    currentValue = value;
                } else {
                    log.warn("{} value is : {}, unsupported by client reset to null",
                            experimentName, value);
                }
            }
        }

        return currentValue;
    }

    /**
     * Asynchronous: the enable work and the `onBind` notifications both run in order on the
     * executor thread.
     */
    @Override
    public void onCloudEnabled(final boolean useSecureConnection) {
        run(new LoggingRunnable("onCloudEnabled", log) {
            @Override
            protected void runInternal() {
                onCloudEnabledSynchronous(useSecureConnection);

                for (final ProxyClientActivityCallback callback: callbacks) {
                    callback.onBind();
                }
            }
        });
    }

    /**
     * Marks the service enabled, sets the endpoint mode and fetches endpoints. On the first call
     * only, it also starts pings, periodic refreshes, device-state listeners and the metrics
     * status listener.
     */
    @GuardedByExecutor("executor")
    private void onCloudEnabledSynchronous(final boolean useSecureConnection) {
        log.info("onCloudEnabled, secureConnection: " + useSecureConnection);

        // Returning here leaves the enabled flag false, so pings skip and `resolveProxy` returns
        // null.
        if (DISABLE_DISCOVERY_SERVICE) {
            if (log.isDebugEnabled()) {
                log.debug("Not enabling cloud because system property "
                        + DISABLE_DISCOVERY_SERVICE_PROPERTY_NAME + " is true");
            }
            return;
        }

        setCloudEnabled(true);

        endpointService.setSecureMode(useSecureConnection);
        endpointService.freshenEndpoints();

        // `getAndSet` makes this block run once, even across repeated enable/disable cycles. Later
        // enables only change mode and freshen endpoints.
        if (!isInitialized.getAndSet(true)) {
            try {
                scheduleSpdyPings();
                scheduleEndpointRefreshes();

                eventBus.register(new DeviceStateListener());

                // The post writer receives the whole status history on registration and then each
                // later update.
                if (postWriter != null) {
                    addStatusListener(postWriter);
                }
            } catch (final RuntimeException e) {
                log.error("Error initializing SPDY connection", e);
            }
        }
    }

    /**
     * Schedule periodic SPDY channel pings to keep the channel open.
     */
    private void scheduleSpdyPings() {
        if (log.isDebugEnabled()) {
            log.debug("Scheduling SPDY channel pings at intervals of {} milliseconds",
                    PING_INTERVAL_MS);
        }

        // Fixed delay with zero initial delay: the first ping fires immediately, then 20 seconds
        // after each `pingSpdy` call returns. Because the request is asynchronous, that is
        // measured from sending, not from the response.
        pingerExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                pingSpdy();
            }
        }, 0, PING_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends one out-of-band request through the next endpoint in rotation. Its response updates
     * the health flag, records a metric and may publish a new status.
     */
    private void pingSpdy() {
        log.debug("pingSpdy running.");

        //if we're no longer enabled we don't care
        if (!isCloudEnabled()) {
            log.debug("Not sending SPDY channel ping since isCloudEnabled=false");
            return;
        }

        //if we're on WAN, but the app isn't in the foreground, then we don't care
        if (networkInfoCache.isOnMobile() && !foregroundStatus.isForeground()) {
            log.debug("Not sending SPDY channel ping since in background on WAN connection");
            return;
        }

        // Reached only while enabled and either off mobile data or in the foreground. Pinging uses
        // the same rotation as real requests, so consecutive pings may probe different endpoints.
        final EndpointInfo endpointInfo = getEndpointAfterMultipleSpdyTreatment();

        if (endpointInfo == null) {
            log.debug("Not sending SPDY channel ping since proxy could not be resolved");
            return;
        }

        // Only endpoints reporting `isSilkProxy()` are pinged. For other endpoints the health flag
        // is left as it was.
        if (!endpointInfo.isSilkProxy()) {
            log.debug("Not sending SPDY channel ping since proxy was not a silk proxy");
            return;
        }

        final AmazonUrlRequest urlRequest = new AmazonUrlRequest("http://ping-host.example/silk/ping",
                HttpMethod.GET.toString(), Collections.emptyMap(), true);
        // Failover is disabled so the ping measures the chosen endpoint itself rather than
        // whatever a fallback would reach.
        urlRequest.setFailoverDisabled(true);
        urlRequest.setProxyInfo(new ProxyInfo(endpointInfo.getEndpoint(),
                endpointInfo.getAuthToken(), endpointInfo.isSilkProxy()));

        // Captured before sending so the response listener can compute round-trip time as the
        // difference of two `nanoTime` readings.
        final long startTimeNs = System.nanoTime();

        final AmazonWebKitFactory.OutOfBandResponseListener responseListener =
                new AmazonWebKitFactory.OutOfBandResponseListener() {
            @Override
            public void receiveOutOfBandResponse(final String responseHeaders,
                                                 final byte[] responseBody,
                                                 final boolean success) {
                final long endTimeNs = System.nanoTime();

                log.debug("SPDY channel ping returned in "
                        + TimeUnit.MILLISECONDS.convert(endTimeNs - startTimeNs, TimeUnit.NANOSECONDS) + "ms");

                // Health depends only on the status parsed from the response headers: exactly 200
                // counts as healthy, anything else as unhealthy.
                final boolean isSpdyHealthy = HttpResponseStatus.OK.equals(WebKitUtils
                        .getResponseStatus(responseHeaders));

                final Metrics metrics = metricsFactory.newMetrics();

                metrics.addProperty(MetricsConstants.PropertyKey.Operation.name(),
                        MetricsConstants.Operation.SpdyPing.name() + "_NEW");

                // Records 1 for a healthy ping and 0 otherwise, so averaging the count gives a
                // success rate.
                metrics.addCount("Success", isSpdyHealthy ? 1.0 : 0.0, Unit.ONE);

                MetricsUtil.endUnitOfWork(metrics, endTimeNs - startTimeNs);
                metrics.close();

                final String newEndpoint = endpointInfo.getEndpoint();
                // Compared with the last endpoint that answered healthily, because `lastEndpoint`
                // is only updated on success. The first response never counts as an endpoint
                // change.
                final boolean isEndpointChange = lastEndpoint != null && !lastEndpoint.equals(newEndpoint);
                final boolean isStatusChange = setSpdyHealthy(isSpdyHealthy);

                // A status is published when the endpoint differs, the health flips, or this is
                // the first response after a disable. Steady healthy pings on one endpoint publish
                // nothing.
                if (isEndpointChange || isStatusChange || wasCloudDisabled) {
                    internalStatusListener.updateStatus(
                            new ProxyStatusListener.Status(isSpdyHealthy, newEndpoint));
                }

                wasCloudDisabled = false;

                if (isSpdyHealthy) {
                    lastEndpoint = endpointInfo.getEndpoint();
                }
            }
        };

        // Passing `pingerExecutor` as the response executor keeps the listener on the same thread
        // that guards `lastEndpoint` and `setSpdyHealthy`.
        AmazonWebKitFactories.getDefaultFactory().sendOutOfBandRequest(pingerExecutor, responseListener, urlRequest);
    }

    /**
     * Returns true only when the value actually changes, and only then pushes "true" or "false"
     * under the health key to native code. This return value drives the status-change check in the
     * ping response.
     */
    @GuardedByExecutor("pingerExecutor")
    private boolean setSpdyHealthy(final boolean newValue) {
        if (this.isSpdyHealthy == newValue) {
            return false;
        }
        isSpdyHealthy = newValue;
        AmazonWebKitFactories.getDefaultFactory().getBrowserConfigurationManager()
                .setConfigKeyAndValueForConfiguration(SPDY_STATUS_CONFIG_NAME, SPDY_HEALTHY_KEY_NAME,
                        String.valueOf(newValue));
        return true;
    }

    /**
     * Same change-detection pattern as `setSpdyHealthy`, for the cloud-enabled key. A repeated
     * enable or disable sends nothing to native code.
     */
    @GuardedByExecutor("executor")
    private boolean setCloudEnabled(final boolean newValue) {
        if (isCloudEnabled == newValue) {
            return false;
        }

        isCloudEnabled = newValue;

        AmazonWebKitFactories.getDefaultFactory().getBrowserConfigurationManager()
                .setConfigKeyAndValueForConfiguration(SPDY_STATUS_CONFIG_NAME,
                        CLOUD_ENABLED_KEY_NAME,
                        String.valueOf(newValue));

        return true;
    }

    /**
     * Schedule periodic refreshes of the list of endpoints at a fixed rate.
     */
    private void scheduleEndpointRefreshes() {
        if (log.isDebugEnabled()) {
            log.debug("Scheduling update-endpoints event at intervals of {} milliseconds",
                ENDPOINT_REFRESH_INTERVAL_MS);
        }

        // Fixed rate on the executor thread: the first refresh runs one minute after the first
        // enable and then every minute, serialised with enable and disable tasks.
        executor.scheduleAtFixedRate(new LoggingRunnable("initializeEndpoints", log) {
                    @Override
                    public void runInternal() {
                        endpointService.freshenEndpoints();
                    }
                }, ENDPOINT_REFRESH_INTERVAL_MS, ENDPOINT_REFRESH_INTERVAL_MS,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Both conditions must hold, so an unsupported factory reports disabled even after
     * `onCloudEnabled`.
     */
    @Override
    public boolean isCloudEnabled() {
        return isCloudEnabled && onCloudSupported;
    }

    @Override
    public boolean isSpdyHealthy() {
        return isSpdyHealthy;
    }

    /**
     * Asynchronous. On the executor it clears the flag, records an unhealthy status with an empty
     * endpoint, and unbinds every callback, in that order.
     */
    @Override
    public void onCloudDisabled() {
        log.info("onCloudDisabled");

        run(new LoggingRunnable("onCloudDisabled", log) {
            @Override
            public void runInternal() {
                // Set before the status update so the next ping response republishes its status
                // even if its health equals the current flag.
                wasCloudDisabled = true;

                setCloudEnabled(false);
                internalStatusListener.updateStatus(new ProxyStatusListener.Status(false, ""));

                for (final ProxyClientActivityCallback callback: callbacks) {
                    callback.onUnbind();
                }
            }
        });
    }

    /**
     * Submit a Runnable to the executor thread of this service
     */
    private void run(final LoggingRunnable task) {
        // All service state changes funnel through this single-threaded executor, which gives them
        // their ordering.
        if (log.isDebugEnabled()) {
            log.debug("Submitting task: " + task.getName());
        }

        executor.execute(task);
    }

    /**
     * Copies under the lock and wraps the copy as unmodifiable, so callers get a snapshot that
     * later updates do not change.
     */
    @Override
    public Collection<ProxyStatusListener.Status> getHistory() {
        synchronized (statusHistory) {
            return Collections.unmodifiableCollection(
                    new ArrayList<ProxyStatusListener.Status>(statusHistory));
        }
    }

    /**
     * Replays the stored history before registering, both under one lock. A new listener therefore
     * sees every retained status, oldest first, and then each later one exactly once.
     */
    @Override
    public void addStatusListener(final ProxyStatusListener listener) {
        synchronized (statusHistory) {
            for (final ProxyStatusListener.Status status : statusHistory) {
                listener.updateStatus(status);
            }

            statusListeners.add(listener);
        }
    }

    @Override
    public void removeStatusListener(final ProxyStatusListener listener) {
        synchronized (statusHistory) {
            statusListeners.remove(listener);
        }
    }

    /**
     * The headers and HTTP method are ignored. Only the URL matters, through the blacklist check.
     */
    @CheckForNull
    @Override
    public EndpointInfo resolveProxy(final String requestURL,
                                     final Map<String, String> headers,
                                     final String httpMethod) {
        return resolveRequestEndpoint(requestURL);
    }

    /**
     * Same checks as the URL-based overload except the blacklist, so it returns an endpoint
     * whenever the service is enabled and healthy.
     */
    @CheckForNull
    @Override
    public EndpointInfo resolveProxy() {
        EndpointInfo info = null;

        if (!isCloudEnabled()) {
            if (log.isDebugEnabled()) {
                log.debug("Not using proxy. on-cloud is either disabled or not supported");
            }
        } else if (!isSpdyHealthy()) {
            if (log.isDebugEnabled()) {
                log.debug("Not using proxy. on-cloud is not healthy");
            }
        } else {
            info = getEndpointAfterMultipleSpdyTreatment();
        }

        return info;
    }

    /**
     * Returns null when disabled, unhealthy or blacklisted. Otherwise it returns the next endpoint
     * in rotation, which advances the shared counter on every call.
     */
    @CheckForNull
    private EndpointInfo resolveRequestEndpoint(final String requestURL) {
        EndpointInfo info = null;

        if (!isCloudEnabled()) {
            if (log.isDebugEnabled()) {
                log.debug("Not using proxy. on-cloud is either disabled or not supported");
            }
        } else if (!isSpdyHealthy()) {
            if (log.isDebugEnabled()) {
                log.debug("Not using proxy. on-cloud is not healthy");
            }
        } else if (blacklist.isMatching(requestURL)) {
            if (log.isDebugEnabled()) {
                log.debug("Not using proxy. {} is blacklisted", requestURL);
            }
        } else {
            info = getEndpointAfterMultipleSpdyTreatment();
        }
        return info;
    }

    /**
     * Round-robins over the first `min(connectionCount, size)` endpoints. For example, with a
     * counter of 5, a count of 2 and three endpoints, the index is 5 % 2 = 1, the second endpoint,
     * and the third is never used.
     */
    private EndpointInfo getNextEndpointInfo(final Integer connectionCount,
            final List<EndpointInfo> endpoints) {
        final int index =
                currentEndpointIndex.getAndIncrement() % Math.min(connectionCount, endpoints.size());
        return endpoints.get(index);
    }

    /**
     * Returns null for a missing or empty endpoint list, which also keeps `getNextEndpointInfo`
     * away from a zero divisor.
     */
    @CheckForNull
    private EndpointInfo getEndpointAfterMultipleSpdyTreatment() {
        final EndpointInfo info;
        final List<EndpointInfo> endpointInfoList = endpointHelper.getEndpointInfoList();

        if (endpointInfoList == null || endpointInfoList.isEmpty()) {
            info = null;
        } else {
            info = getNextEndpointInfo(getMaxSpdyConnections(), endpointInfoList);

            if (log.isDebugEnabled()) {
                log.debug("Using endpoint info as " + info.getEndpoint() + " wifi-state: "
                        + networkInfoCache.isOnWifi() + " wan-state: "
                        + networkInfoCache.isOnMobile());
            }
        }

        return info;
    }

    /**
     * Registered once on the event bus during the first enable. Each event is handed to the
     * executor so it is serialised with enable, disable and refresh work.
     */
    private class DeviceStateListener implements CorPfmHasChangedEvent.Listener,
            ForegroundStatusEvent.ForegroundStatusListener, TimeZoneChangedEvent.Listener {
        @Override
        public void onStatusChange(final boolean isForeground) {
            // Only a move to the foreground triggers a refresh. Going to the background does
            // nothing here.
            if (isForeground) {
                run(new LoggingRunnable("bound", log) {
                    @Override
                    public void runInternal() {
                        if (isInitialized.get()) {
                            endpointService.freshenEndpoints();
                        }
                    }
                });
            }
        }

        @Override
        public void onCorPfmChanged() {
            run(new LoggingRunnable("onCorPfmChanged", log) {
                @Override
                public void runInternal() {
                    log.info("Refreshing proxy endpoints because COR changed.");

                    // Invalidates rather than freshens, so endpoint lists fetched under the old
                    // setting are discarded instead of topped up.
                    endpointService.invalidateEndpoints();
                }
            });
        }

        @Override
        public void onTimeZoneChanged() {
            run(new LoggingRunnable("onTimeZoneChanged", log) {
                @Override
                public void runInternal() {
                    log.info("Refreshing proxy endpoints because time zone changed.");

                    // Invalidated for the same reason as the previous handler: a time-zone change
                    // discards the current endpoints.
                    endpointService.invalidateEndpoints();
                }
            });
        }
    }
}
