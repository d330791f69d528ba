/*
 * Keeps an in-memory set of domain names loaded from a per-network SQLite database and refreshes
 * that database from a remote endpoint on a background executor. initialize() reads the stored
 * etag on the executor, opens the database named after it, fills the cache and registers the
 * subclass's expiration listener. freshenList() waits on the browser idle manager, then runs
 * freshenListSync() on the executor, which checks age, registration, connectivity and endpoint
 * before asking the subclass to download into a callback. When a new database arrives, the etag is
 * written, helper, db and etag are swapped under the object lock, the cache is reloaded and the
 * old database file is deleted. Lookups read the volatile set without locking.
 */
package com.amazon.cloud9.proxy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;

import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.InputSuppliers;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.OutputSuppliers;
import com.amazon.cloud9.concurrency.GuardedByExecutor;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.idle.AnyTabLoadingIdleChecker;
import com.amazon.cloud9.idle.BrowserIdleManager;
import com.amazon.cloud9.idle.IdleTask;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorCache;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.io.CharStreams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the responsibility of this class is to store domains in memory and
 * download them periodically.
 */
abstract class AbstractDomainsManager {

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms; compared against elapsed realtime in freshenListSync
     * through getUpdateInterval(), which subclasses may override.
     */
    private static final long DEFAULT_UPDATE_INTERVAL = 1000L * 60 * 60 * 12; // 12 hrs in ms
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * Used to size the HashSet so all rows fit without rehashing: 3,000 rows give an initial
     * capacity of 3000 / 0.75 + 1 = 4,001.
     */
    private static final float DOMAIN_CACHE_LOAD_FACTOR = 0.75f;
    /**
     * Rows past this cap, in key-column order, are not loaded, so lookups for them return false.
     */
    @VisibleForTesting
    static final int DEFAULT_MAX_DOMAIN_CACHE_SIZE =  5000; // cap of 5k entries in memory

    private final EndpointDirectorCache endpointDirectorCache;
    private final AccountRegistrationManager accountManager;
    private final Context context;
    private final Executor executor;
    private final EventBus events;
    private final BrowserIdleManager browserIdleManager;
    private final NetworkInfoCache.NetworkType networkType;

    /**
     * Flipped once by initialize(); a second call only logs a warning with a stack trace and
     * returns.
     */
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);

    /**
     * Identifies the loaded data; it is also part of the database file name and the content of the
     * etag file. Null until initialize() finds an etag file or a refresh brings new data.
     */
    @CheckForNull
    @GuardedBy("this")
    private String etag = null;

    @CheckForNull
    @GuardedBy("this")
    private DomainsDB helper = null;

    /**
     * Kept open while it backs the cache; freshenListSync closes it once a newer database replaces
     * it.
     */
    @CheckForNull
    @GuardedBy("this")
    private SQLiteDatabase db = null;

    /**
     * for improved performance of domain list lookups, we back the domain lookups with a hash set.
     */
    private volatile Set<String> domainsListCache = Collections.emptySet();

    /**
     * -1 means never refreshed or expired, which forces the next freshenListSync to download. Only
     * read and written on the executor thread, so it needs no lock.
     */
    @GuardedByExecutor("executor")
    private long lastRefresh = -1;

    private final Logger log = LoggerFactory.getLogger(getClass());

    @VisibleForTesting
    protected AbstractDomainsManager(final Context context,
                                     final NetworkInfoCache.NetworkType networkType,
                                     final EndpointDirectorCache endpointDirectorCache,
                                     final AccountRegistrationManager accountManager,
                                     final Executor executor,
                                     final EventBus events,
                                     final BrowserIdleManager browserIdleManager) {
        this.context = context;
        this.accountManager = accountManager;
        this.networkType = networkType;
        this.endpointDirectorCache = endpointDirectorCache;
        this.executor = executor;
        this.events = events;
        this.browserIdleManager = browserIdleManager;
    }

    /**
     * All work runs asynchronously on the executor, so the cache may still be empty right after
     * this returns.
     */
    protected void initialize() {
        if (!isInitialized.compareAndSet(false, true)) {
            log.warn("Redundant initialization of AbstractDomainsManager",
                    new RuntimeException());
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Null means no etag file exists yet, i.e. no download has ever completed for
                    // this network type.
                    final String tmpEtag = readEtagFile();

                    if (tmpEtag != null) {
                        // The database name is built from the etag, so this reopens the file
                        // created by the download that wrote this etag.
                        final DomainsDB tmpHelper = createDomainsDB(context, networkType, tmpEtag);
                        final SQLiteDatabase tmpDb = tmpHelper.getReadableDatabase();

                        // these fields are part of a state machine: though they can be accessed w/o
                        // synchronization, we synchronize on "this" to ensure we publish them atomically
                        synchronized(AbstractDomainsManager.this) {
                            etag = tmpEtag;
                            helper = tmpHelper;
                            db = tmpDb;
                            log.debug("Initialized domains with data: " + etag);
                        }

                        // Fills the cache from the local tmpDb reference, outside the lock, since
                        // the fields were already published.
                        loadDomainsListCache(tmpDb);

                        if (log.isDebugEnabled()) {
                            log.debug("Initialized the cache with domains : "
                                    + tmpEtag);
                        }
                    } else {
                        log.debug("Don't have domain data yet");
                    }
                } catch (final Exception e) {
                    log.error("Unable to initialize domains", e);
                }
                // Outside the try/catch, so the listener is registered even when no data exists or
                // initialization failed.
                events.register(createExpirationListener());
            }
        });
    }

    /**
     * asserts whether the host of a URL is contained in the domains list.
     *
     * @param urlOrDomain the URL to check against the domains list. this should be
     * exactly as the browser would provide it when visiting the site.
     * @param checkParent true if we should also search in parent domains
     *            (e.g., if a.b.c.d is not in the list, but b.c.d is, the result
     *            is true)
     * @return whether or not the domain list contains the provided domain (or parent domain)
     */
    protected boolean isDomainInList(final String urlOrDomain, final boolean checkParent) {
        log.debug("Checking url against domain lists: {}", urlOrDomain);

        if (Strings.isNullOrEmpty(urlOrDomain)) {
            if (log.isDebugEnabled()) {
                log.debug("Null/empty url provided.");
            }
            return false;
        }

        // Strings without a host part yield a null or empty hostname and are rejected below.
        final String hostname = Uri.parse(urlOrDomain).getHost();

        if (Strings.isNullOrEmpty(hostname)) {
            if (log.isDebugEnabled()) {
                log.debug("URL provided did not contain a domain segment.");
            }
            return false;
        }

        final Set<String> cache = this.domainsListCache;

        // Both the raw input and its hostname are tried, so a caller passing a bare stored domain
        // can match directly.
        if (cache.contains(urlOrDomain) || cache.contains(hostname)) {
            log.debug("{} is in the domain list", urlOrDomain);
            return true;
        }

        if (checkParent) {
            int position = 0;
            while (true) {
                // position is the start of the next parent domain, just past the next dot
                position = hostname.indexOf('.', position) + 1;
                // indexOf returned -1, meaning no dot remains.
                if (position <= 0) {
                    break;
                }
                final String testDomain = hostname.substring(position);
                log.debug("Checking parent domain {}", testDomain);
                if (cache.contains(testDomain)) {
                    log.debug("{} is in the domain list through parent domain {}", urlOrDomain, testDomain);
                    return true;
                }
            }
        }

        log.debug("{} is NOT in the domain list", urlOrDomain);

        return false;
    }

    /**
     * expires the domain list (i.e., marks it available for refreshing).
     */
    protected void expireList() {
        // Reset on the executor so lastRefresh stays confined to that thread; the next
        // freshenListSync then downloads regardless of the interval.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                lastRefresh = -1;
            }

        });
    }

    /**
     * refreshes the domains list, if necessary.
     */
    public void freshenList() {
        // The idle manager runs the task under the AnyTabLoadingIdleChecker condition.
        final Set<Class<? extends BrowserIdleManager.BrowserIdleChecker>> conditions =
                new HashSet<Class<? extends BrowserIdleManager.BrowserIdleChecker>>();
        conditions.add(AnyTabLoadingIdleChecker.class);

        browserIdleManager.execute(new Runnable() {

            @Override
            public void run() {
                // Hops onto the executor because freshenListSync touches executor-confined state
                // such as lastRefresh.
                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        freshenListSync();
                    }

                });
            }

        }, false, IdleTask.Priority.NORMAL, conditions);
    }

    private void loadDomainsListCache(final SQLiteDatabase db) {
        final String[] cols = { DomainsDB.DOMAIN_COL_NAME };

        // Ordering by the key column decides which rows survive the size cap below: the lowest
        // keys are kept.
        final Cursor c = db.query(getTableName(), cols, null, null, null, null,
                DomainsDB.KEY_COL_NAME);
        if (c != null) {
            try {
                log.debug("Loading domains.");
                final Set<String> domainsCache = new HashSet<String>((int) (c.getCount() / DOMAIN_CACHE_LOAD_FACTOR) + 1);
                final int maxCacheSize = getMaxDomainCacheSize();
                c.moveToFirst();
                // Stops at maxCacheSize, skips null rows, and lowercases with Locale.US so
                // isInDomainCache, which lowercases its input the same way, matches.
                while (!c.isAfterLast() && domainsCache.size() < maxCacheSize) {
                    final String item = c.getString(0);
                    if (item != null) {
                        domainsCache.add(item.toLowerCase(Locale.US));
                    }
                    c.moveToNext();
                }
                // Published as an unmodifiable set in one volatile write, so readers see either
                // the old or the new set. If reading throws, the previous set stays in place.
                this.domainsListCache = Collections.unmodifiableSet(domainsCache);
                log.debug("Loaded " + domainsCache.size() + " domain hashCodes.");
            } catch (Exception e) {
                log.error("Error populating the domains list cache : ", e);
            } finally {
                c.close();
            }
        }
    }

    /**
     * get the value of the etag file.
     * @return the etag value; null if it could not be read
     * @throws IOException thrown if the file could not be read
     */
    @GuardedByExecutor("executor")
    @CheckForNull
    private String readEtagFile() throws IOException {
        String etag = null;

        try {
            // The file name joins the subclass prefix and the network type name, so each network
            // type keeps its own etag.
            etag = InputSuppliers.forFile(context, getEtagFilePrefix() + '-' + networkType.name())
                    .asCharSource(UTF8_CHARSET).read();
        } catch (FileNotFoundException e) {
            // A missing file maps to null; any other IOException propagates to the caller.
            etag = null;
        }
        return etag;
    }

    /**
     * writes a new value of an etag.
     *
     * @param etag the new etag value
     * @throws IOException              thrown if there's an error
     * @throws InterruptedException     thrown if there's an error
     * @throws ExecutionException       thrown if there's an error
     */
    @GuardedByExecutor("executor")
    private void writeEtagFile(String etag) throws IOException,
            InterruptedException, ExecutionException {
        OutputSuppliers.forFile(context, getEtagFilePrefix() + '-' + networkType.name(), Context.MODE_PRIVATE)
                .asCharSink(UTF8_CHARSET).write(etag);
    }

    @GuardedByExecutor("executor")
    private void freshenListSync() {
        log.debug("Refreshing domains ...");

        // Example: lastRefresh 1,000 and now 43,201,001 give 43,200,001 > 43,200,000, so a refresh
        // runs.
        if (lastRefresh < 0 || (getSystemTimeMillis() - lastRefresh) > getUpdateInterval()) {
            if (accountManager.isRegistered()) {
                if (!isConnectedWithScreenOn(context)) {
                    log.info("Skipping refresh of domains because of no network connectivity");
                    // Early returns leave lastRefresh unchanged, so the next freshenList call
                    // tries again.
                    return;
                }
                if (isMobileConnectionInBackground()) {
                    log.info("Skipping refresh of domains because"
                            + " backgrounded on a mobile connection");
                    return;
                }

                final InetSocketAddress discoveryEndpoint = endpointDirectorCache
                        .getDirectorAddress();
                if (discoveryEndpoint == null) {
                    log.info("Skipping refresh of domains because"
                            + " discovery endpoint not yet available");
                    return;
                }

                final DomainsToSQLiteCallback callback = createCallback(context, networkType);
                try {
                    // The callback is inspected as soon as this returns, so any new database must
                    // already be held by it then.
                    executeUpdateRequest(discoveryEndpoint, networkType, callback);

                    if (callback.hasNewDatabase()) {
                        log.debug("Callback had new database, writing etag ...");
                        // Written before the swap; if the write throws, the catch skips the swap
                        // and lastRefresh stays unchanged.
                        writeEtagFile(callback.getEtag());

                        log.debug("Swapping out old DB");
                        final DomainsDB oldHelper;
                        final SQLiteDatabase oldDb;

                        // The swap and the cache reload happen under the same lock that getEtag()
                        // uses, so getEtag() never returns an etag ahead of its database.
                        synchronized(this) {
                            oldHelper = helper;
                            oldDb = db;

                            helper = callback.getHelper();
                            db = callback.getDb();
                            etag =  callback.getEtag();
                            loadDomainsListCache(db);
                            if (log.isDebugEnabled()) {
                                log.debug("Initialized the cache with domains : "
                                        + etag);
                            }
                        }

                        log.debug("Cleaning up old DB");
                        // oldDb is null when there was no earlier data. The old file, named after
                        // the old etag, is deleted by name after closing.
                        if (oldDb != null) {
                            oldDb.close();
                            boolean deletedDb = context.deleteDatabase(oldHelper.getDatabaseName());

                            if (!deletedDb) {
                                log.warn("Unable to delete " + oldHelper.getDatabaseName() + " database");
                            }
                        }
                    }
                    // Set whether or not new data came back, so a response without a new database
                    // still counts as fresh for the full interval.
                    lastRefresh = getSystemTimeMillis();

                    log.debug("Successfully refreshed domains");

                } catch (Exception e) {
                    // Any failure is only logged; lastRefresh is untouched, so the next call
                    // retries.
                    log.info("Unable to refresh the domains", e);
                }
            } else {
                log.info("Skipping refresh of domains since device is not registered.");
            }
        } else {
            log.info("Skipping refresh of domains because they are already fresh");
        }
    }

    @CheckForNull
    protected synchronized String getEtag() {
        return etag;
    }

    /**
     * @param domain the domain to check
     * @return true if the domain is in the list, false otherwise
     */
    protected boolean isInDomainCache(final String domain) {
        // The input is lowercased with Locale.US to match the lowercased cache entries.
        return this.domainsListCache.contains(domain.toLowerCase(Locale.US));
    }

    @VisibleForTesting
    protected DomainsDB createDomainsDB(final Context context, final NetworkInfoCache.NetworkType networkType,
            final String etag) {
        return new DomainsDB(getTableName(), context, networkType, etag);
    }

    @VisibleForTesting
    protected DomainsToSQLiteCallback createCallback(final Context context,
            final NetworkInfoCache.NetworkType networkType) {
        return new DomainsToSQLiteCallback(getTableName(), context, networkType);
    }

    @VisibleForTesting
    protected boolean isConnectedWithScreenOn(final Context context) {
        return NetworkInfoCache.getInstance().isConnectedWithScreenOn();
    }

    @VisibleForTesting
    protected boolean isMobileConnectionInBackground() {
        // True only on a mobile connection while the app is not in the foreground; freshenListSync
        // then skips the download.
        return NetworkInfoCache.getInstance().isOnMobile()
                && !ForegroundStatus.getInstance().isForeground();
    }

    @VisibleForTesting
    protected long getSystemTimeMillis() {
        // Elapsed time since boot, including sleep, so wall-clock changes do not shift the refresh
        // interval.
        return SystemClock.elapsedRealtime();
    }

    protected NetworkInfoCache.NetworkType getNetworkType() {
        return this.networkType;
    }

    protected int getMaxDomainCacheSize() {
        return DEFAULT_MAX_DOMAIN_CACHE_SIZE;
    }

    protected abstract String getTableName();

    @GuardedByExecutor("executor")
    protected abstract void executeUpdateRequest(InetSocketAddress directorAddress,
            NetworkInfoCache.NetworkType networkType, DomainsToSQLiteCallback callback);

    protected long getUpdateInterval() {
        return DEFAULT_UPDATE_INTERVAL;
    }

    protected abstract EventListener createExpirationListener();

    protected abstract String getEtagFilePrefix();
}
