package com.amazon.cloud9.proxy;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.concurrency.GuardedByExecutor;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.OnCloudAuthorityConfig;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.ForegroundStatusEvent;
import com.amazon.cloud9.event.NetworkInfoChangedEvent;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.net.AuthenticatedURLConnectionBuilder;
import com.amazon.cloud9.net.InstrumentedAuthenticatedURLConnection;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Determines whether the device is on-cloud authorized by making a request to a network endpoint that is outside
 * the proxy tunnel.
 *
 * The mechanism that this class implements involves the following:
 * (1) The URL of the network endpoint is configured remotely through the client configuration and can be
 * overridden by a knob.
 * (2) A 2xx response with the body "OK" indicates the device is cloud authorized. Any other response indicates the
 * device should behave as if it is not cloud authorized.
 * (3) If the device status on cloud authority cannot be determined (request times-out or client side error during
 * request) the status defaults to not cloud authorized.
 * (4) On receiving changed feature configurations or network changes the result is reset and a fresh check is
 * initiated.
 * (5) A status older than one hour is refreshed when a check is triggered.
 */
public class OnCloudAuthorityManager implements ClientConfigPublisher.Listener,
        ForegroundStatusEvent.ForegroundStatusListener, NetworkInfoChangedEvent.NetworkInfoChangedEventListener {

    /**
     * Knobs to disable auth server check remotely. Default to false (not disabled).
     * When set, the auth server check is not kicked. The device is always treated as auth server authorized.
     */
    private static final String ON_CLOUD_AUTHORITY_DISABLED_PROPERTY = "cloud9_disable_authority_check";

    /**
     * Knobs to remotely override on-cloud authority url configured through the feature configurations. Default "" (not
     * overridden). When set, the URL replaces the URL from feature configuration.
     */
    private static final String ON_CLOUD_AUTHORITY_URL_OVERRIDE_PROPERTY = "cloud9_custom_authority_url";

    private static final String METRIC_SOURCE = OnCloudAuthorityManager.class.getSimpleName();
    private static final String METRIC_OPERATION = "getOnCloudAuthorityStatus";

    private static final Logger LOGGER = LoggerFactory.getLogger(OnCloudAuthorityManager.class);

    private static final long INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1); // 1 hr
    /**
     * Negative sentinel meaning "no valid status". isOnCloudAuthorityCheckAllowed treats any value
     * below zero as stale, so the next trigger runs a check even when it is not forced.
     */
    private static final long FORCE_REFRESH_MILLIS = -1;
    private static final long NO_DELAY_MILLIS = 0;
    @VisibleForTesting
    static final long DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2); // 2 second

    private static final ScheduledExecutorService DEFAULT_EXECUTOR =
            Executors.newSingleThreadScheduledExecutor(new LoggingNamedThreadFactory(
                    OnCloudAuthorityManager.class.getSimpleName(), LOGGER));

    @VisibleForTesting
    static OnCloudAuthorityManager instance = null;

    // True, once initialized when configuration is received.
    private volatile boolean onCloudAuthorityConfigInitialized = false;

    // Received through feature configuration. Default to true (enabled on server)
    private volatile boolean onCloudAuthorityEnabled = true;

    // Received through feature configuration.
    @CheckForNull
    private volatile String onCloudAuthorityUrl = null;

    /**
     * Written on the executor and read from any thread through isOnCloudAuthorized.
     */
    private volatile boolean onCloudAuthorized = false;

    @GuardedByExecutor("executor")
    private long lastRefreshTimeMillis = FORCE_REFRESH_MILLIS;

    @GuardedByExecutor("executor")
    private boolean refreshPending = false;

    private final Context context;
    private final OnCloudAuthorityClient onCloudAuthorityClient;
    private final AccountRegistrationManager accountRegistrationManager;
    private final NetworkInfoCache networkInfoCache;
    private final ForegroundStatus foregroundStatus;

    private final ScheduledExecutorService executor;

    private OnCloudAuthorityManager(Context context, OnCloudAuthorityClient onCloudAuthorityClient,
                                    AccountRegistrationManager accountRegistrationManager,
                                    NetworkInfoCache networkInfoCache,
                                    ForegroundStatus foregroundStatus,
                                    ScheduledExecutorService executor) {
        this.context = context;
        this.onCloudAuthorityClient = onCloudAuthorityClient;
        this.accountRegistrationManager = accountRegistrationManager;
        this.networkInfoCache = networkInfoCache;
        this.foregroundStatus = foregroundStatus;
        this.executor = executor;
    }

    /**
     * initialize the on-cloud authority manager during application start-up.
     */
    public static void initialize(Context context,
                                  OnCloudAuthorityClient onCloudAuthorityClient,
                                  AccountRegistrationManager accountRegistrationManager,
                                  NetworkInfoCache networkInfoCache,
                                  ForegroundStatus foregroundStatus,
                                  EventManager eventManager) {
        initialize(context, onCloudAuthorityClient, accountRegistrationManager, networkInfoCache, foregroundStatus,
                eventManager, DEFAULT_EXECUTOR);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "LI_LAZY_INIT_UPDATE_STATIC",
            justification =
            "StricterMode#expectMainThread will ensure that initialization happens in main thread only.")
    static void initialize(Context context,
                           OnCloudAuthorityClient onCloudAuthorityClient,
                           AccountRegistrationManager accountRegistrationManager,
                           NetworkInfoCache networkInfoCache,
                           ForegroundStatus foregroundStatus,
                           EventManager eventManager,
                           ScheduledExecutorService executor) {
        StricterMode.expectMainThread();
        // Single instance per process. A second initialize throws rather than replacing the
        // registered listener.
        if (instance != null) {
            throw new RuntimeException(OnCloudAuthorityManager.class.getCanonicalName() + " already initialized.");
        }
        instance = new OnCloudAuthorityManager(context, onCloudAuthorityClient, accountRegistrationManager,
                networkInfoCache, foregroundStatus, executor);
        // On this first forced run, config has not arrived, so no check passes the gate. The run
        // only resets the flag. With onCloudAuthorityEnabled defaulting to true, that gives false
        // on mobile and true otherwise.
        eventManager.register(instance);

        // Attempt to determine status even before first feature configuration update is received.
        instance.resetAndRefreshOnCloudAuthorizedWithExecutor(true, NO_DELAY_MILLIS);
    }

    public static OnCloudAuthorityManager getInstance() {
        // Null until initialize has run on the main thread.
        return instance;
    }

    public boolean isOnCloudAuthorized() {
        return onCloudAuthorized;
    }

    /**
     * Evaluates whether on-cloud authorization check needs to be enabled. Returns false when the check is disabled
     * by knob or on server side or device is not on mobile. Otherwise returns true.
     */
    @GuardedByExecutor("executor")
    private boolean isOnCloudAuthorityCheckEnabled() {
        boolean disableOnCloudAuthorityChecks =
                Knobs.get(ON_CLOUD_AUTHORITY_DISABLED_PROPERTY, false);
        boolean mobileConnection = isOnMobileConnection();
        LOGGER.debug("onCloudAuthorityDisabledKnob={}, onCloudAuthorityEnabled={}, mobileConnection={}",
                disableOnCloudAuthorityChecks, onCloudAuthorityEnabled, mobileConnection);
        // A non-mobile connection disables the check, which makes the device count as authorized.
        return !disableOnCloudAuthorityChecks && onCloudAuthorityEnabled && mobileConnection;
    }

    /**
     * Determines whether on-cloud authorization check should be initiated. The check may not be initiated when the
     * check is not enabled or configurations are not received yet or the device does not meet prerequisites for
     * running the check (no registered account, no network connectivity, application not in foreground) or the
     * current status is not too old.
     *
     * @param forceRefresh True, when a fresh evaluation needs to be forced.
     * @return True, when the on-cloud authority check is allowed. False, otherwise.
     */
    @GuardedByExecutor("executor")
    private boolean isOnCloudAuthorityCheckAllowed(boolean forceRefresh) {
        if (!isOnCloudAuthorityCheckEnabled()) {
            LOGGER.info("Skipping device on-cloud authority check refresh because authority checks are not enabled");
        } else if (!onCloudAuthorityConfigInitialized) {
            LOGGER.info("Skipping device on-cloud authority check refresh" +
                    " because feature configurations are not received yet");
        } else if (!isAccountRegistered()) {
            LOGGER.info("Skipping device on-cloud authority check refresh because device is not registered");
        } else if (!isConnectedWithScreenOn(context)) {
            LOGGER.info("Skipping device on-cloud authority check refresh" +
                    " because of no network connectivity or screen is off");
        } else if (!isApplicationInForeground()) {
            LOGGER.info("Skipping device on-cloud authority check refresh" +
                    " because application is not in foreground");
        } else if (forceRefresh || lastRefreshTimeMillis < 0
                || lastRefreshTimeMillis + INTERVAL_MILLIS <= SystemClock.elapsedRealtime()) {
            return true;
        } else {
            LOGGER.info("Skipping device on-cloud authority check refresh" +
                    " because status is still fresh and refresh is not forced");
        }
        return false;
    }

    /**
     * Receives configuration updates. Marks the configuration as received and stores the enabled flag and URL from
     * the on-cloud authority configuration; a missing configuration disables the feature. When the enabled flag or
     * the URL changed, the on-cloud authorized status is reset and a fresh check is forced. Otherwise, when the
     * feature is enabled, a check is triggered if the current status is stale.
     */
    @Override
    public void onUpdate(ClientConfig config) {
        // Set even when the config has no authority section, so checks are no longer skipped as
        // "config not received".
        onCloudAuthorityConfigInitialized = true;

        // Defaults used when the config lacks the authority section: feature disabled and no URL.
        boolean newOnCloudAuthorityEnabled = false;
        String newOnCloudAuthorityUrl = null;
        OnCloudAuthorityConfig onCloudAuthorityConfig = config.getOnCloudAuthorityConfig();
        if (onCloudAuthorityConfig != null) {
            newOnCloudAuthorityEnabled = onCloudAuthorityConfig.isOnCloudAuthorityEnabled();
            newOnCloudAuthorityUrl = onCloudAuthorityConfig.getOnCloudAuthorityUrl();
            LOGGER.info("On-cloud authority client config update event: enabled=" + newOnCloudAuthorityEnabled);
        } else {
            LOGGER.info("On-cloud authority client config not provided. Feature disabled.");
        }

        // Assign values to instance attributes and reset authorized flag if enabled attribute/URL changes
        boolean resetOnCloudAuthorized = false;
        // onUpdate is not run on the executor. The lock makes comparing and assigning both fields
        // one step against concurrent updates.
        synchronized (this) {
            // Null-safe comparison. null to null is no change, a URL to null is a change, and any
            // new non-null URL is compared with equals.
            if ((newOnCloudAuthorityEnabled != onCloudAuthorityEnabled)
                    || ((newOnCloudAuthorityUrl == null && onCloudAuthorityUrl != null))
                    || ((newOnCloudAuthorityUrl != null && !newOnCloudAuthorityUrl.equals(onCloudAuthorityUrl)))) {
                onCloudAuthorityEnabled = newOnCloudAuthorityEnabled;
                onCloudAuthorityUrl = newOnCloudAuthorityUrl;
                resetOnCloudAuthorized = true;
            }
        }

        // Handles the enabled changes and authorized flag changes only.
        if (resetOnCloudAuthorized) {
            resetAndRefreshOnCloudAuthorizedWithExecutor(true, NO_DELAY_MILLIS);
        } else if (newOnCloudAuthorityEnabled) {
            // Keep the previous authorized flag value, if there is no change & authority check is enabled.
            resetAndRefreshOnCloudAuthorizedWithExecutor(false, NO_DELAY_MILLIS);
        }
    }

    @Override
    public void onNetworkInfoChanged(NetworkInfo networkInfo) {
        // The reset runs at once on the executor, and the check itself waits DELAY_MILLIS (2 s).
        resetAndRefreshOnCloudAuthorizedWithExecutor(true, DELAY_MILLIS);
    }

    @Override
    public void onStatusChange(boolean isInForeground) {
        // Only moving to the foreground triggers a check, and only a stale status is refreshed.
        // Going to the background does nothing.
        if (isInForeground) {
            resetAndRefreshOnCloudAuthorizedWithExecutor(false, NO_DELAY_MILLIS);
        }
    }

    private void resetAndRefreshOnCloudAuthorizedWithExecutor(final boolean forceRefresh, final long delay) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (forceRefresh) {
                    resetOnCloudAuthorized();
                }
                // This first test only decides whether to queue a check. refreshOnCloudAuthorized
                // tests the same conditions again when the check runs, because a delayed run can
                // find the network, foreground or config changed.
                if (isOnCloudAuthorityCheckAllowed(forceRefresh)) {
                    startOnCloudAuthorityCheck(forceRefresh, delay);
                }
            }
        });
    }

    /**
     * Initiates on-cloud authority check after the specified delay.
     */
    @GuardedByExecutor("executor")
    private void startOnCloudAuthorityCheck(final boolean forceRefresh, final long delay) {
        // While a delayed check is pending, every other request is dropped, immediate and forced
        // ones included. The pending run covers them, and any reset they asked for has already
        // happened.
        if (refreshPending) {
            LOGGER.debug("Device on-cloud authority check already pending. Skipping the check.");
            return;
        }

        try {
            if (delay > NO_DELAY_MILLIS) {
                // Set before scheduling so that network changes arriving within DELAY_MILLIS share
                // one delayed check instead of queueing several.
                refreshPending = true;
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the refresh so a new request can be accepted even if this
                        // run ends without a result.
                        refreshPending = false;
                        refreshOnCloudAuthorized(forceRefresh);
                    }
                }, delay, TimeUnit.MILLISECONDS);
            } else {
                refreshOnCloudAuthorized(forceRefresh);
            }
        } catch (Exception e) {
            LOGGER.error("Error while scheduling device on-cloud authority check", e);
            // If schedule throws, for example after the executor is shut down, no delayed task
            // will ever clear the flag. Without this line, all later checks would be skipped.
            refreshPending = false;
        }
    }

    /**
     * Resets on-cloud authorized flag - on-cloud authority enabled -> false. on-cloud authority disabled -> true.
     */
    @GuardedByExecutor("executor")
    private void resetOnCloudAuthorized() {
        // With the check disabled (knob, server config or not on mobile), the device counts as
        // authorized. With it enabled, it counts as not authorized until a check succeeds.
        onCloudAuthorized = !isOnCloudAuthorityCheckEnabled();
        lastRefreshTimeMillis = FORCE_REFRESH_MILLIS;

        LOGGER.info("Reset device on-cloud authority status to " + onCloudAuthorized);
    }

    /**
     * Sets on-cloud authorized flag to the argument {@param onCloudAuthorized}, if on-cloud authority is enabled.
     * Otherwise sets it to true.
     */
    @GuardedByExecutor("executor")
    private void setOnCloudAuthorized(boolean onCloudAuthorized) {
        if (!isOnCloudAuthorityCheckEnabled()) {
            // Enabled state is read again when the result is stored, since the connection may have
            // left mobile while the request was in flight.
            this.onCloudAuthorized = true;
        } else {
            this.onCloudAuthorized = onCloudAuthorized;
        }

        LOGGER.info("Set device on-cloud authority status to " + this.onCloudAuthorized);
    }

    /**
     * Initiates on-cloud authority check for the current onCloudAuthorityUrl received. If the URL is null, or the
     * check fails with exception or an unsuccessful response, on-cloud authority flag is set to false else it is set
     * to true.
     */
    @GuardedByExecutor("executor")
    private void refreshOnCloudAuthorized(boolean forceRefresh) {
        if (isOnCloudAuthorityCheckAllowed(forceRefresh)) {
            boolean isOnCloudAuthority = false;
            try {
                isOnCloudAuthority = onCloudAuthorityClient.isOnCloudAuthorityResponseCodeSuccess(
                        getOnCloudAuthorityUrl());
                // The timestamp is set only when the client returns. A non-"OK" answer is
                // therefore kept as fresh for an hour, like a success.
                lastRefreshTimeMillis = SystemClock.elapsedRealtime();
            } catch (Exception e) {
                // An exception (timeout, null or bad URL) leaves the status undetermined. The
                // sentinel makes the next trigger retry instead of waiting an hour. The flag still
                // becomes false below while the check is enabled.
                lastRefreshTimeMillis = FORCE_REFRESH_MILLIS;
            }
            setOnCloudAuthorized(isOnCloudAuthority);
        }
    }

    /**
     * Returns {@link String} The URL for on-cloud authority check. Determined based on a remote knob value or
     * feature configuration.
     */
    @CheckForNull
    @GuardedByExecutor("executor")
    private String getOnCloudAuthorityUrl() {
        // A non-empty knob value wins even when the config supplies no URL. An empty value falls
        // back to the config URL, which may be null.
        String url = Knobs.get(ON_CLOUD_AUTHORITY_URL_OVERRIDE_PROPERTY, "");
        if (!url.equals("")) {
            LOGGER.info("Using custom on-cloud authority check URL " + url);
        } else {
            url = onCloudAuthorityUrl;
        }
        return url;
    }

    private boolean isAccountRegistered() {
        return accountRegistrationManager.isRegistered();
    }

    private boolean isConnectedWithScreenOn(Context context) {
        return networkInfoCache.isConnectedWithScreenOn();
    }

    private boolean isOnMobileConnection() {
        return networkInfoCache.isOnMobile();
    }

    private boolean isApplicationInForeground() {
        return foregroundStatus.isForeground();
    }

    /*
     * Client for request to device on-cloud authority URL.
     */
    public static class OnCloudAuthorityClient {

        private static final int ON_CLOUD_AUTHORITY_READ_TIMEOUT_MILLIS = 5000;
        private static final int ON_CLOUD_AUTHORITY_CONNECT_TIMEOUT_MILLIS = 5000;

        private static final int ON_CLOUD_AUTHORITY_PORT_DEFAULT = 80;

        private static final String ON_CLOUD_AUTHORITY_RESPONSE_SUCCESS = "OK";

        private final MetricsFactory metricsFactory;

        public OnCloudAuthorityClient(MetricsFactory metricsFactory) {
            this.metricsFactory = metricsFactory;
        }

        /**
         * Makes on-cloud authority check call to {@param onCloudAuthorityUrl}
         *
         * @return True if the request succeeds with 2xx statuscode and the response body is "OK".
         * @throws Exception Request to on-cloud authority check URL resulted in exception or the check failed with
         *                   error. Not a clear suggestion that the setup is not on cloud.
         */
        public boolean isOnCloudAuthorityResponseCodeSuccess(@CheckForNull String onCloudAuthorityUrl) throws Exception {
            InstrumentedAuthenticatedURLConnection connection = null;

            boolean success = false;
            final Metrics metrics = metricsFactory.newMetrics();
            metrics.addProperty("Source", METRIC_SOURCE);
            metrics.addProperty("Operation", METRIC_OPERATION);

            final long start = System.nanoTime();
            try {
                if (onCloudAuthorityUrl == null) {
                    // Thrown inside the try so a missing URL is logged and counted as an error
                    // like any failed request. It also reaches the caller as an exception.
                    throw new IllegalArgumentException(
                            "On-cloud authority check is enabled, but authority URL is not provided.");
                }
                final URL onCloudAuthorityUrlObject = new URL(onCloudAuthorityUrl);
                // URL.getPort() returns -1 when no port is written, and then the scheme's default
                // port is used.
                final int port = onCloudAuthorityUrlObject.getPort() > 0 ? onCloudAuthorityUrlObject.getPort() :
                        onCloudAuthorityUrlObject.getDefaultPort() > 0 ? onCloudAuthorityUrlObject.getDefaultPort() :
                        ON_CLOUD_AUTHORITY_PORT_DEFAULT;
                boolean isTls = "https".equalsIgnoreCase(onCloudAuthorityUrlObject.getProtocol());
                // Only host, port, path and the https flag are taken from the URL. A query or
                // fragment is not sent.
                connection = getUrlConnectionBuilder()
                        .withAddress(new InetSocketAddress(onCloudAuthorityUrlObject.getHost(), port))
                        .withPath(onCloudAuthorityUrlObject.getPath())
                        .withTls(isTls)
                        .withConnectTimeout(ON_CLOUD_AUTHORITY_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                        .withReadTimeout(ON_CLOUD_AUTHORITY_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                        .withUsageTag(UsageTag.ON_CLOUD_AUTHORITY)
                        .build();

                // A non-2xx code gives false without reading the body and without an exception, so
                // it counts as a fresh result.
                if (connection.isResponseCodeSuccess()) {
                    byte[] response = connection.readResponseBytes();
                    // At most 3 bytes are accepted, so "OK" may carry one whitespace byte: "OK\n"
                    // passes, "OK\r\n" (4 bytes) and longer bodies fail.
                    if (response != null && response.length <= 3
                            && ON_CLOUD_AUTHORITY_RESPONSE_SUCCESS.equals(new String(response, "UTF-8").trim())) {
                        success = true;
                    }
                }
                // Emits 0 or 1 per completed request so the sum counts non-"OK" answers. Requests
                // that threw are counted under "error" instead.
                metrics.addCount(MetricsConstants.CountKey.OnCloudAuthorityResponseNonSuccess.name(),
                        success ? 0 : 1, Unit.ONE);
                LOGGER.info("Device on-cloud authority check success=" + success
                        + ", responseCode=" + connection.getResponseCode());
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException) {
                    metrics.addCount(MetricsConstants.CountKey.OnCloudAuthorityRequestTimeout.name(), 1.0, Unit.ONE);
                }
                LOGGER.error("Device on-cloud authority check success=false, error=" + e.getMessage(), e);
                metrics.addProperty("Priority", MetricsConstants.Priority.WARN.name());
                metrics.addCount("error", 1.0, Unit.ONE);
                // Rethrown so the manager treats the result as undetermined and keeps the refresh
                // time at the sentinel.
                throw e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // In finally so latency is recorded and the metrics closed exactly once, whether
                // the request returned or threw.
                long latency = System.nanoTime() - start;
                metrics.addTime("latency", latency, MetricsConstants.NANOSECONDS);
                MetricsUtil.endUnitOfWork(metrics, latency);
                metrics.close();
            }
            return success;
        }

        @VisibleForTesting
        protected AuthenticatedURLConnectionBuilder getUrlConnectionBuilder() {
            return new AuthenticatedURLConnectionBuilder();
        }
    }
}
