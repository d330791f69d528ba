/*
 * Looks up whether a URL's domain is off-cloud, keeping one manager per network type. Only the
 * mobile slot is a real manager; the wifi slot is a stub that reports no domain as off-cloud and
 * ignores refreshes. The shared list handling comes from AbstractDomainsManager. This subclass
 * supplies the table name, the etag file prefix, a listener that triggers refreshes, and the
 * request that asks the discovery client for off-cloud domains, filling a DomainsToSQLiteCallback.
 * A refresh is forced when a client config brings a different etag, or when the network changes to
 * this manager's type with wifi or a known carrier. initialize must run on the main thread before
 * getInstance; until then both slots are null.
 */
package com.amazon.cloud9.proxy;

import android.content.Context;
import android.net.NetworkInfo;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.NetworkInfoCache.NetworkType;
import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.event.NetworkInfoChangedEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.idle.BrowserIdleManager;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorCache;
import com.amazon.cloud9.proxy.endpoint.WebRequestDiscoveryClient;
import com.amazon.cloud9.proxy.endpoint.model.DiscoveryClient;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.net.InetSocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsibilities of this manager:
 * 1. Keep track of OffCloudDomain set, with a SQL DB.
 */
public class OffCloudDomainsManager extends AbstractDomainsManager implements OffCloudDomainsManagerInterface {
    private static final Logger LOG = LoggerFactory.getLogger(OffCloudDomainsManager.class);

    /**
     * Holds the stub used for wifi, not a full manager.
     */
    private static OffCloudDomainsManagerInterface wifiInstance = null;
    private static OffCloudDomainsManager mobileInstance = null;

    private final DiscoveryClient discoveryClient;

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "LI_LAZY_INIT_UPDATE_STATIC",
            justification = "StricterMode#expectMainThread will ensure that initialization happens in main thread only.")
    public static void initialize(
            final Context context,
            final MetricsFactory metricsFactory,
            final AccountRegistrationManager accountManager,
            final EventBus events,
            final BrowserIdleManager browserIdleManager
    ) {
        final WebRequestDiscoveryClient discoveryClient =
                new WebRequestDiscoveryClient(context, metricsFactory);
        // One worker thread, named for this manager, which is handed to the base class.
        final Executor executorService = Executors.newSingleThreadExecutor(
                new LoggingNamedThreadFactory("OffCloudDomainsManager", LOG));

        // The null checks below are not synchronized, so they depend on initialize being called
        // only from the main thread.
        StricterMode.expectMainThread();
        // A repeated initialize call keeps the instances that already exist.
        if (wifiInstance == null) {
            wifiInstance = new OffCloudDomainsManagerInterface() {
                @Override
                public boolean isDomainOffCloud(String domain) {
                    return false;
                }
                @Override
                public void freshenList() {
                }
            };
        }
        if (mobileInstance == null) {
            mobileInstance = new OffCloudDomainsManager(
                    context,
                    NetworkType.MOBILE,
                    EndpointDirectorCache.getInstance(),
                    discoveryClient,
                    accountManager,
                    executorService,
                    events,
                    browserIdleManager);
            // Only a newly built mobile manager gets this setup call; the stub needs none.
            mobileInstance.initialize();
        }
    }

    /**
     * @param networkType The network type to switch on
     * @return The right instance to run against the passed networkType.
     */
    public static OffCloudDomainsManagerInterface getInstance(final NetworkType networkType) {
        // Any type other than MOBILE, including WIFI, gets the stub; both are null before
        // initialize.
        return networkType == NetworkType.MOBILE ? mobileInstance : wifiInstance;
    }

    /**
     * @return The right instance to run against the current network type.
     */
    public static OffCloudDomainsManagerInterface getInstance() {
        return getInstance(NetworkInfoCache.getInstance().getCurrentNetworkType());
    }

    /**
     * Constructor for OffCloudDomainsManager.
     * @param context The context.
     * @param networkType Mobile or WiFi.
     * @param endpointDirectorCache The endpoint director cache.
     * @param discoveryClient The discovery client.
     * @param accountManager The account manager.
     * @param executorService The executor service.
     * @param events The eventbus.
     * @param browserIdleManager The browser idle manager.
     */
    @VisibleForTesting
    protected OffCloudDomainsManager(
            final Context context,
            final NetworkType networkType,
            final EndpointDirectorCache endpointDirectorCache,
            final WebRequestDiscoveryClient discoveryClient,
            final AccountRegistrationManager accountManager,
            final Executor executorService,
            final EventBus events,
            final BrowserIdleManager browserIdleManager) {
        super(context, networkType, endpointDirectorCache, accountManager, executorService,
                events, browserIdleManager);
        this.discoveryClient = discoveryClient;
    }

    @Override
    public boolean isDomainOffCloud(final String url) {
        // Delegates to the base-class lookup against this manager's domain table.
        return isDomainInList(url, true);
    }

    /**
     * A null etag in the config changes nothing. A matching etag is only logged. A different etag,
     * or any etag while the current one is null (equals then returns false), expires the list and
     * fetches it again.
     */
    public void onConfigUpdate(final ClientConfig clientConfig) {
        final String newEtag = clientConfig.getOffCloudDomainsEtag();
        if (newEtag != null) {
            final String currentEtag = getEtag();
            if (!newEtag.equals(currentEtag)) {
                LOG.info("OffCloudDomainsEtag received through ClientConfig ({}) does not match " +
                        "current value ({}); refreshing list", newEtag, currentEtag);
                expireList();
                freshenList();
            } else {
                LOG.debug("OffCloudDomainsEtag received through ClientConfig matches the " +
                        "current value ({})", currentEtag);
            }
        }
    }

    @Override
    protected EventListener createExpirationListener() {
        return new ExpirationListener();
    }

    @Override
    protected String getEtagFilePrefix() {
        return "off-cloud-domains-etag";
    }

    @Override
    protected String getTableName() {
        // Name of the table that DomainsToSQLiteCallback receives and inserts rows into.
        return "off_cloud_domains";
    }

    @Override
    protected void executeUpdateRequest(
            final InetSocketAddress discoveryEndpoint,
            final NetworkType networkType,
            final DomainsToSQLiteCallback callback) {
        // The current carrier is sent with the request because the off-cloud list is carrier
        // specific; it may be null on wifi.
        final NetworkInfoCache networkInfoCache = NetworkInfoCache.getInstance();
        final String networkInfo = networkInfoCache.getCurrentNetworkOperator();
        LOG.info("Refreshing off-cloud domain list with networkType={}, networkInfo={}",
                networkType, networkInfo);

        // The enum name, for example "MOBILE", is sent as the network type, along with the current
        // etag. The callback then either fills a new table or gets onNotModified.
        discoveryClient.getOffCloudDomains(discoveryEndpoint, networkType.name(), networkInfo,
                getEtag(), callback);
    }

    /**
     * Expires and refreshes the list on client config and network info changes.
     */
    private final class ExpirationListener
            implements ClientConfigPublisher.Listener,
                NetworkInfoChangedEvent.NetworkInfoChangedEventListener {
        @Override
        public void onUpdate(final ClientConfig config) {
            onConfigUpdate(config);
        }

        @Override
        public void onNetworkInfoChanged(final NetworkInfo networkInfo) {
            // A manager reacts only when the device is now on its own network type, so the mobile
            // manager ignores changes that leave the device on wifi.
            final NetworkType currentType = NetworkInfoCache.getInstance().getCurrentNetworkType();

            if (getNetworkType().equals(currentType)) {
                // A WIFI-typed manager refreshes regardless of carrier. The MOBILE one refreshes
                // only once an operator is known: with no operator yet nothing happens, and a
                // later change that reports one triggers the refresh.
                final boolean isWifi = currentType.equals(NetworkType.WIFI);
                final boolean isCarrierDefined = NetworkInfoCache.getInstance()
                        .getCurrentNetworkOperator() != null;

                // OffCloudDomains is carrier specific, so needs to refresh any time carrier info
                // becomes available or changes.
                if (isWifi || isCarrierDefined) {
                    LOG.info("Refreshing off-cloud domains because NetworkInfo changed.");
                    expireList();
                    freshenList();
                }
            }
        }
    }
}
