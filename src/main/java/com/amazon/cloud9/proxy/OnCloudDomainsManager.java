/*
 * Keeps one in-memory set of "on cloud" domains for each network type, Wi-Fi and mobile, backed by
 * a local SQLite database that belongs to the etag stored in a per-network file. At construction,
 * a task on a single-thread executor reads that etag file. If the file exists, the task opens the
 * matching database and loads up to maxDomainCacheSize domains into an unmodifiable set, which
 * isDomainOnCloud then checks. freshen and the event listener queue freshenListSync on the same
 * executor once no tab is loading. freshenListSync asks the discovery client for domains with the
 * old etag. If a new database comes back, it writes the new etag file, swaps helper, db and etag
 * under the object lock, reloads the set and deletes the old database. initialize must run before
 * any getInstance call; until then both instances are null.
 */
package com.amazon.cloud9.proxy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.InputSuppliers;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.NetworkInfoCache.NetworkType;
import com.amazon.cloud9.OutputSuppliers;
import com.amazon.cloud9.concurrency.GuardedByExecutor;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.CorPfmHasChangedEvent;
import com.amazon.cloud9.event.TimeZoneChangedEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.idle.AnyTabLoadingIdleChecker;
import com.amazon.cloud9.idle.BrowserIdleManager;
import com.amazon.cloud9.idle.IdleTask;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorCache;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorChangedEvent;
import com.amazon.cloud9.proxy.endpoint.WebRequestDiscoveryClient;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.CharStreams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the list of domains which should be routed on cloud based on the Etag
 * provided by the discovery service.
 */
public class OnCloudDomainsManager {
    private static final Logger LOG = LoggerFactory.getLogger(OnCloudDomainsManager.class);

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Starting row limit for the cache, and the fallback whenever the config value is missing or
     * invalid.
     */
    @VisibleForTesting
    static final int DEFAULT_MAX_DOMAIN_CACHE_SIZE = 300;
    @VisibleForTesting
    static final String MAX_CACHED_DOMAINS_EXPERIMENT = "maxCachedDomainsExperiment";
    @VisibleForTesting
    static final String MAX_CACHED_DOMAINS_PARAM = "maxCachedDomains";

    /**
     * Minimum time between two refreshes of the list.
     */
    @VisibleForTesting
    static final long INTERVAL = 12 * 60 * 60 * 1000;
    /**
     * The etag file name is this prefix, '-' and the network type name, so each instance keeps its
     * own file, for example "on-cloud-domains-etag-WIFI".
     */
    @VisibleForTesting
    static final String ON_CLOUD_DOMAINS_ETAG_FILE_PREFIX = "on-cloud-domains-etag";

    /**
     * Set only by initialize; getInstance returns these as they are, so they stay null until
     * initialize is called.
     */
    private static OnCloudDomainsManager wifiInstance = null;
    private static OnCloudDomainsManager mobileInstance = null;

    /**
     * Read only when the cache is loaded, so a changed limit takes effect at the next load and
     * does not trim the current set.
     */
    @GuardedBy("this")
    private int maxDomainCacheSize = DEFAULT_MAX_DOMAIN_CACHE_SIZE;
    /**
     * The cache is loaded from the database.  The query will be run once
     * upon initialization.  And again whenever the list is refreshed.
     * The result will be an unmodifiable set of String domains.
     * The default is an immutable empty set.
     */
    @GuardedBy("this")
    private volatile Set<String> onCloudDomainsListCache = Collections.emptySet();

    /**
     * Registered on the event bus in the constructor; each instance registers its own listener.
     */
    private final EventListener expirationListener = new ExpirationListener();
    private final Context context;
    private final WebRequestDiscoveryClient client;
    private final AccountRegistrationManager accountManager;
    private final NetworkType networkType;
    private final EndpointDirectorCache endpointDirectorCache;
    /**
     * initialize passes the same single-thread executor to both instances, so their startup loads
     * and refreshes run one at a time, in the order they were queued.
     */
    private final Executor executor;
    /**
     * This is only guarded by this when reading the etag file at
     * startup and after successful completion of
     * freshenListSync()
     */
    @GuardedBy("this")
    @CheckForNull
    private String etag = null;
    /**
     * This is only guarded by this when reading the etag file at
     * startup and after successful completion of
     * freshenListSync()
     */
    @GuardedBy("this")
    @CheckForNull
    private OnCloudDomainsDB helper = null;

    /**
     * This is only guarded by this when reading the etag file at
     * startup and after successful completion of
     * freshenListSync()
     */
    @GuardedBy("this")
    @CheckForNull
    private SQLiteDatabase db = null;

    /**
     * Written only by tasks on the executor. The value 0 means never refreshed or expired, so the
     * next interval check lets a refresh through.
     */
    @GuardedByExecutor("executor")
    private long lastRefresh = 0;
    private final BrowserIdleManager browserIdleManager;

    /**
     * Stores the collaborators, then queues the startup load. Because this task is queued before
     * any refresh task for this instance can be, it always runs before the first freshenListSync.
     */
    @VisibleForTesting
    protected OnCloudDomainsManager(final Context context, final NetworkType networkType,
            final EndpointDirectorCache endpointDirectorCache, final WebRequestDiscoveryClient client,
            final AccountRegistrationManager accountManager, final Executor executor, final EventBus events,
            final BrowserIdleManager browserIdleManager) {
        this.context = context;
        this.client = client;
        this.accountManager = accountManager;
        this.networkType = networkType;
        this.endpointDirectorCache = endpointDirectorCache;
        this.executor = executor;
        this.browserIdleManager = browserIdleManager;

        // Load etag and database in background so that the application is not
        // delayed while the database is queried or the filesystem is hit to
        // read the etag
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null etag means no list was ever saved; db then stays null, so
                    // isDomainOnCloud answers false until a refresh succeeds.
                    final String tmpEtag = readEtagFile();

                    if (tmpEtag != null) {
                        final OnCloudDomainsDB tmpHelper = createOnCloudDomainsDB(context, networkType, tmpEtag);
                        final SQLiteDatabase tmpDb = tmpHelper.getReadableDatabase();
                        // The three fields are published together under the lock, so
                        // freshenListSync never reads an etag that belongs to a different helper
                        // or db.
                        synchronized (OnCloudDomainsManager.this) {
                            etag = tmpEtag;
                            helper = tmpHelper;
                            db = tmpDb;
                            LOG.debug("Initialized OnCloudDomains with data: " + etag);
                        }
                        // Runs outside the lock; setOnCloudDomainsListCache takes the lock itself
                        // when it replaces the set.
                        loadOnCloudDomainsListCache(db);
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Initialized the cache with on-cloud domains : " + etag);
                        }
                    } else {
                        LOG.debug("Don't have OnCloudDomains data yet");
                    }
                } catch (Exception e) {
                    LOG.error("Unable to initialize OnCloudDomains", e);
                }
            }
        });

        events.register(expirationListener);
    }

    /**
     * Both instances share one discovery client and one executor. Calling this again replaces both
     * instances and makes a new executor.
     */
    public static void initialize(final Context context, final MetricsFactory metricsFactory,
            final AccountRegistrationManager accountManager, final EventBus events,
            final BrowserIdleManager browserIdleManager) {
        final WebRequestDiscoveryClient client = new WebRequestDiscoveryClient(context, metricsFactory);
        final Executor executor = Executors.newSingleThreadExecutor(new LoggingNamedThreadFactory(
                "OnCloudDomainsManager", LOG));

        wifiInstance = new OnCloudDomainsManager(context, NetworkType.WIFI, EndpointDirectorCache
                .getInstance(), client, accountManager, executor, events, browserIdleManager);
        mobileInstance = new OnCloudDomainsManager(context, NetworkType.MOBILE, EndpointDirectorCache
                .getInstance(), client, accountManager, executor, events, browserIdleManager);
    }

    public static OnCloudDomainsManager getInstance(final NetworkType networkType) {
        // Any type other than MOBILE maps to the Wi-Fi instance.
        return networkType == NetworkType.MOBILE ? mobileInstance : wifiInstance;
    }

    public static OnCloudDomainsManager getInstance() {
        return getInstance(NetworkInfoCache.getInstance().getCurrentNetworkType());
    }

    public boolean isDomainOnCloud(final String url) {
        boolean isDomainOnCloud = false;
        if (db == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Database does not exist.  Domain should not go on cloud");
            }
        } else if (url == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Null url provided.  Returning off cloud.");
            }
        } else {
            final String domain = Uri.parse(url).getHost();
            if (domain == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("URL provided did not contain a domain segment.  Returning off cloud.");
                }
            } else {
                // The synchronized getter waits while freshenListSync holds the lock during a
                // reload, so the caller gets either the old set or the new one.
                final Set<String> cache = getOnCloudDomainsListCache();
                isDomainOnCloud = cache.contains(domain) || cache.contains(url);
            }
        }

        return isDomainOnCloud;
    }

    public static void freshen() {
        // On mobile only the mobile list is refreshed; on any other network both lists are
        // refreshed.
        if (NetworkInfoCache.getInstance().getCurrentNetworkType() == NetworkType.MOBILE) {
            // On a mobile connection only the mobile list is refreshed
            getInstance(NetworkType.MOBILE).freshenList();
        } else {
            getInstance(NetworkType.WIFI).freshenList();
            getInstance(NetworkType.MOBILE).freshenList();
        }
    }

    /**
     * Runs on a background thread to mark the list as expired and ready to be refreshed at the
     * next freshen().
     */
    @VisibleForTesting
    protected void expireList() {
        // The reset goes through the executor so lastRefresh is written only on that thread. A
        // freshenList call made afterwards queues its refresh behind this reset.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lastRefresh = 0;
            }
        });
    }

    /**
     * Freshening the OnClouDomains will occur on a background Thread once
     * no tab is loading.
     * After a successful refresh, the disk will be written with the results of
     * the query.
     */
    @VisibleForTesting
    protected void freshenList() {
        // The task waits for AnyTabLoadingIdleChecker, which per the method comment means no tab
        // is loading.
        final Set<Class<? extends BrowserIdleManager.BrowserIdleChecker>> idleRequirements = new HashSet<>();
        idleRequirements.add(AnyTabLoadingIdleChecker.class);
        browserIdleManager.execute(new Runnable() {
            @Override
            public void run() {
                // Moves the work from the idle manager onto the shared executor, so it runs in
                // order with the startup load and with the other instance's work.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        freshenListSync();
                    }
                });
            }
        }, false, IdleTask.Priority.NORMAL, idleRequirements);
    }

    /**
     * Freshens the list.
     */
    private void freshenListSync() {
        LOG.debug("Refreshing OnCloud domains ...");

        // Skips when the last refresh was within INTERVAL, which is 12 h, or 43,200,000 ms; a
        // difference exactly equal to INTERVAL also skips. After expireList sets lastRefresh to 0,
        // the difference is the whole current time, so the check passes. None of the skip branches
        // update lastRefresh, so the next freshen tries again.
        if ((getSystemTimeMillis() - lastRefresh) <= INTERVAL) {
            LOG.debug("Skipping refresh of on cloud domains because they are already fresh");
        } else if (!accountManager.isRegistered()) {
            LOG.info("Skipping refresh of on cloud domains since device is not registered.");
        } else if (!isConnectedWithScreenOn(context)) {
            LOG.info("Skipping refresh of on cloud domains because of no network connectivity");
        } else if (isMobileConnectionInBackground()) {
            LOG.info("Skipping refresh of on cloud domains because backgrounded on a mobile connection");
        } else {
            final InetSocketAddress discoveryEndpoint = endpointDirectorCache.getDirectorAddress();

            // No director address yet; lastRefresh is left as it is, so a later freshen retries.
            if (discoveryEndpoint == null) {
                LOG.info("Skipping refresh of on cloud domains because discovery endpoint not yet available");
            } else {

                // A new callback is made for each attempt, so a new database is only built when
                // the client reports a new etag.
                final OnCloudDomainsToSQLiteCallback callback = createCallback(context, networkType);
                try {
                    final String oldEtag;
                    // The current etag is read under the lock because the startup task and the
                    // swap below write it under the same lock.
                    synchronized (this) {
                        oldEtag = etag;
                    }

                    client.getOnCloudDomains(discoveryEndpoint, networkType.name(), oldEtag, callback);

                    // The code reads the callback's result right after the client call returns.
                    // Not-modified and error replies leave hasNewDatabase false, and this path
                    // still records lastRefresh below.
                    if (callback.hasNewDatabase()) {
                        LOG.debug("Callback had new database, writing etag ...");
                        try {
                            // The etag file is written before the swap. If the write fails, the
                            // new database is closed and deleted and the exception is rethrown, so
                            // the old db, etag and cache stay in use and lastRefresh is not
                            // updated.
                            writeEtagFile(callback.getEtag());
                        } catch (Exception e) {
                            callback.getDb().close();
                            if (!context.deleteDatabase(callback.getHelper().getDatabaseName())) {
                                LOG.warn("Unable to delete " + callback.getHelper().getDatabaseName() + " database");
                            }
                            throw e;
                        }

                        final OnCloudDomainsDB oldHelper;
                        final SQLiteDatabase oldDb;

                        LOG.debug("Swapping out old DB");
                        // The swap and the cache reload both happen while holding the lock, so
                        // readers of the set wait until the new set is in place.
                        synchronized (this) {
                            oldHelper = helper;
                            oldDb = db;
                            helper = callback.getHelper();
                            db = callback.getDb();
                            etag = callback.getEtag();
                            loadOnCloudDomainsListCache(db);
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Initialized the cache with on-cloud domains : " + etag);
                            }
                        }

                        LOG.debug("Cleaning up old DB");
                        // oldDb is null on the first successful refresh, so there is nothing to
                        // delete. oldHelper is set together with oldDb, so it is non-null whenever
                        // oldDb is.
                        if (oldDb != null) {
                            oldDb.close();
                            if (!context.deleteDatabase(oldHelper.getDatabaseName())) {
                                LOG.warn("Unable to delete " + oldHelper.getDatabaseName() + " database");
                            }
                        }
                    }

                    // Recorded after a new database or after a reply without one; a thrown
                    // exception skips this line so the next freshen retries.
                    lastRefresh = getSystemTimeMillis();
                    LOG.debug("Successfully refreshed OnCloudDomains");
                } catch (Exception e) {
                    LOG.info("Unable to refresh the OnCloudDomains", e);
                }
            }
        }
    }

    /**
     * Read an etag from an etag file, if one exists.  Otherwise, return null.
     * @return a etag value or null
     * @throws IOException
     */
    @CheckForNull
    private String readEtagFile() throws IOException {
        // A missing file yields null, meaning no saved list; other IOExceptions reach the caller.
        // The whole file content is the etag.
        String etag = null;
        try {
            etag = InputSuppliers.forFile(context,
                    ON_CLOUD_DOMAINS_ETAG_FILE_PREFIX + '-' + networkType.name()).asCharSource(UTF8_CHARSET).read();
        } catch (FileNotFoundException e) {
            // Ignore
        }
        return etag;
    }

    /**
     * Write an etag to a file designated for storing the etag.
     * @param etag to be written
     * @throws IOException
     * @throws InterruptedException
     * @throws ExecutionException
     */
    private void writeEtagFile(final String etag) throws IOException, InterruptedException, ExecutionException {
        // Uses the same file name as readEtagFile, so the next startup reads the etag written
        // here.
        OutputSuppliers.forFile(context,
                ON_CLOUD_DOMAINS_ETAG_FILE_PREFIX + '-' + networkType.name(), Context.MODE_PRIVATE)
                .asCharSink(UTF8_CHARSET).write(etag);
    }

    @VisibleForTesting
    protected OnCloudDomainsDB createOnCloudDomainsDB(final Context context, final NetworkType networkType,
            final String etag) {
        return new OnCloudDomainsDB(context, networkType, etag);
    }

    @VisibleForTesting
    protected OnCloudDomainsToSQLiteCallback createCallback(final Context context, final NetworkType networkType) {
        return new OnCloudDomainsToSQLiteCallback(context, networkType);
    }

    @VisibleForTesting
    protected boolean isConnectedWithScreenOn(final Context context) {
        return NetworkInfoCache.getInstance().isConnectedWithScreenOn();
    }

    /**
     * True only when on a mobile connection while the app is not in the foreground.
     */
    @VisibleForTesting
    protected boolean isMobileConnectionInBackground() {
        return NetworkInfoCache.getInstance().isOnMobile() && !ForegroundStatus.getInstance().isForeground();
    }

    @VisibleForTesting
    protected long getSystemTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * @return the cache
     */
    private synchronized Set<String> getOnCloudDomainsListCache() {
        return onCloudDomainsListCache;
    }

    private synchronized void setOnCloudDomainsListCache(final Set<String> cache) {
        onCloudDomainsListCache = cache;
    }

    /**
     * @param maxDomainCacheSize reset to the given size
     */
    private synchronized void setMaxDomainCacheSize(final int maxDomainCacheSize) {
        this.maxDomainCacheSize = maxDomainCacheSize;
    }

    /**
     * @return the maxDomainCacheSize
     */
    private synchronized int getMaxDomainCacheSize() {
        return maxDomainCacheSize;
    }

    /**
     *
     * @param db The database
     */
    private void loadOnCloudDomainsListCache(final SQLiteDatabase db) {
        final String[] columns = { "domain" };
        final Cursor cursor = db.query("on_cloud_domains", columns,
                null, null, null, null, "_id");

        if (cursor != null) {
            try {
                LOG.debug("Loading on cloud domains.");
                // size the set for all rows, with a capacity of at least 1
                final Set<String> onCloudDomains =
                        new HashSet<>(((int) (((double) cursor.getCount()) / 0.75)) + 1);
                // Load all the top hosts up to the max that is
                // configured
                int count = getMaxDomainCacheSize();
                cursor.moveToFirst();
                // Stops at the end of the cursor or when the limit runs out, whichever comes
                // first.
                while (!cursor.isAfterLast() && (count > 0)) {
                    final String domain = cursor.getString(0);
                    if (domain != null) {
                        onCloudDomains.add(domain);
                    }
                    cursor.moveToNext();
                    // The counter drops for null rows too, so null domains still use up part of
                    // the limit.
                    count--;
                }

                // The whole set is replaced, not edited, so a set already handed to
                // isDomainOnCloud is never changed.
                setOnCloudDomainsListCache(Collections.unmodifiableSet(onCloudDomains));
                LOG.debug("Loaded " + onCloudDomains.size() + " on cloud domains.");
            } catch (Exception e) {
                LOG.error("Error populating the onCloudDomainsListCache : ", e);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     *
     * @param config The ClientConfig
     */
    public void onConfigUpdate(final ClientConfig config) {
        // Only stores the new limit; the cached set is not reloaded until the next startup load or
        // refresh.
        updateMaxOnCloudDomainCacheSize(config);
    }

    /**
     * Updates the max onCloudDomain cache size.
     *
     * @param config the ClientConfig
     */
    private void updateMaxOnCloudDomainCacheSize(final ClientConfig config) {
        try {
            // Any failure, including a missing experiment, a non-numeric value or a negative
            // value, resets the limit to 300.
            final int i = readMaxOnCloudDomainsFromConfig(config);
            setMaxDomainCacheSize(i);
            LOG.debug("maxOnCloudDomainCacheSize read from config: " + i);
        } catch (Exception e) {
            setMaxDomainCacheSize(OnCloudDomainsManager.DEFAULT_MAX_DOMAIN_CACHE_SIZE);
            LOG.debug("maxOnCloudDomainCacheSize not configured or configured improperly, "
                    + "defaulting to: " + OnCloudDomainsManager.DEFAULT_MAX_DOMAIN_CACHE_SIZE, e);
        }
    }

    /**
     * Returns the onCloudDomains size read from config.
     *
     * @param config the ClientConfig
     * @return the config value
     * @throws Exception when any config param is missing or invalid
     */
    @VisibleForTesting
    static int readMaxOnCloudDomainsFromConfig(final ClientConfig config) throws Exception {
        // Each missing level (experiments, experiment, params, value) throws, and the caller turns
        // each of these into the default.
        final Map<String, Experiment> experiments = config.getExperiments();
        if (experiments == null) {
            throw new Exception("no experiments, unable to detect max cloud domains from experiment config");
        }

        final Experiment experiment = experiments.get(MAX_CACHED_DOMAINS_EXPERIMENT);
        if (experiment == null) {
            throw new Exception("null experiment for max cached domains");
        }

        if (experiment.getParams() == null) {
            throw new Exception("null params for max cached domains");
        }

        // A non-String value fails the implicit cast to String with ClassCastException, which the
        // caller also turns into the default.
        final String maxConnectionsPerSubDomainStr = experiment.getParams().get(MAX_CACHED_DOMAINS_PARAM);
        if (maxConnectionsPerSubDomainStr == null) {
            throw new Exception("null maxCachedDomains for max cached domains");
        }

        try {
            // "150" gives 150; "-1" throws the invalid-value Exception, which is not a
            // NumberFormatException and so passes straight out; "abc" becomes an invalid-parameter
            // Exception. Zero is accepted and empties the cache at the next load.
            final Integer i = Integer.parseInt(maxConnectionsPerSubDomainStr);
            if (i < 0) {
                throw new Exception("max cached domains configured to invalid value: " + i);
            }

            return i;
        } catch (NumberFormatException e) {
            throw new Exception("Invalid parameter (" + maxConnectionsPerSubDomainStr + ") for maxCachedDomains");
        }
    }

    /**
     * Each of the three events triggers expireAndFreshen on the instance that owns this listener.
     */
    private final class ExpirationListener implements CorPfmHasChangedEvent.Listener, TimeZoneChangedEvent.Listener,
            EndpointDirectorChangedEvent.Listener {
        @Override
        public void onTimeZoneChanged() {
            LOG.info("Refreshing onCloudDomains because time zone changed.");
            expireAndFreshen();
        }

        @Override
        public void onCorPfmChanged() {
            LOG.info("Refreshing onCloudDomains because COR changed.");
            expireAndFreshen();
        }

        @Override
        public void onEndpointDirectorChanged() {
            LOG.info("Refreshing onCloudDomains because endpoint director changed.");
            expireAndFreshen();
        }

        private void expireAndFreshen() {
            // Expiring first queues the reset of lastRefresh ahead of the refresh task, so the
            // interval check passes at once.
            OnCloudDomainsManager.this.expireList();
            OnCloudDomainsManager.this.freshenList();
        }
    }
}
