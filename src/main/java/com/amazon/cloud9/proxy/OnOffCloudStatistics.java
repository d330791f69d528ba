package com.amazon.cloud9.proxy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.LruCache;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.concurrency.GuardedByExecutor;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.history.AllHistoryClearedEvent;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OnOffCloudStatistics serves as the base class which can be used to maintain per-host or per-URL statistics which can
 * be used by On/Off decision engine to decide if a resource should be fetched from cloud or local.
 */
@ThreadSafe
public abstract class OnOffCloudStatistics {
    private static final Logger LOG = LoggerFactory.getLogger(OnOffCloudStatistics.class);
    /**
     * LruCache to hold per-host or per-URL off-cloud and on-cloud statistics in memory.
     */
    private final LruCache<String, PerfStatsItem> cache;
    /**
     * Executor on which all local cache updates and datastore writes are run.
     */
    private final Executor executor;
    /**
     * URI of the database table which holds the persisted per-host or per-URL statistics.
     */
    private final Uri uri;
    /**
     * Content resolver instance to be used for retrieving and updating stats.
     */
    private final ContentResolver contentResolver;
    /**
     * Name of the column in database table that identifies rows uniquely (per-host or per-URL)
     */
    private final String keyColumn;
    /**
     * Counts the number of inserts to avoid purging of old stats every time when new stats get inserted. Only accessed
     * on the executor.
     */
    @GuardedByExecutor("executor")
    private int purgeCheckCounter = 0;
    /**
     * Metrics factory instance to be used for emitting metrics events.
     */
    private final MetricsFactory metricsFactory;
    /**
     * Time (in MS) of the last emission of metric OnOffDataStoreTableSize. Calculated on executor. Metric is emitted
     * based on this number.
     */
    @GuardedByExecutor("executor")
    private long metricsReportTime = 0;
    /**
     * Prefix string for metrics
     */
    private final String tableName;
    /**
     * Ewma weight to be used for calculating/updating load-time statistic for any host/url.
     */
    private static final double DEFAULT_EWMA_WEIGHT = 0.2;
    /**
     * Static, so one weight is shared by every statistics instance, URL or host. A config update
     * seen by any instance changes it for all. Volatile so executor threads see a weight written
     * on the config listener's thread.
     */
    private static volatile double ewmaWeight = DEFAULT_EWMA_WEIGHT;
    /**
     * Number of inserts between two checks for purging old stats from the database table.
     */
    private static final int MAX_INSERTS_BETWEEN_PURGES = 25;
    /**
     * Maximum number of rows that are kept in the database table after purging the old stats.
     */
    private static final int MAX_ROWS_AFTER_PURGE = 475;
    /**
     * Time duration in ms after which the cache would get pre-warmed
     */
    private static final long PRE_WARM_DELAY_MILLIS = 5000;
    /**
     * Time duration after which the table_size metrics needs to be emitted.
     */
    private static final long MAX_TIME_BETWEEN_TABLE_SIZE_METRICS_MILLIS =
            TimeUnit.MILLISECONDS.convert(8, TimeUnit.HOURS);
    /**
     * Page load time at which the measured load time of a url is capped
     */
    private static final double MAX_PAGE_LOAD_TIME_NANOS = TimeUnit.NANOSECONDS.convert(30, TimeUnit.SECONDS);

    /**
     * Listener for MainFrameRequested and PageFinished events which are used to extract the page load times.
     */
    private final class StatsUpdateListener implements MainFrameRequestedEvent.Listener, PageFinishedEvent.Listener {

        /**
         * Written by the MainFrameRequested handler and read by the PageFinished handler of the
         * same tab's listener.
         */
        private long startTimeNanos;
        private boolean isOnCloud;
        /**
         * Pairs each PageFinished with a preceding MainFrameRequested. getAndSet(false) means a
         * second PageFinished for the same request is dropped, not counted twice.
         */
        private final AtomicBoolean isMainFrameEventFired = new AtomicBoolean(false);

        @Override
        public void handle(final MainFrameRequestedEvent event) {
            startTimeNanos = System.nanoTime();
            isOnCloud = event.isOnCloudPageLoad();
            isMainFrameEventFired.set(true);
        }

        @Override
        public void handle(final PageFinishedEvent event) {
            // Taken before the pairing check, so the time is as close to the event as possible. If
            // there was no MainFrameRequested, the value uses a stale start and is discarded.
            final double elapsedTimeNanos = System.nanoTime() - startTimeNanos;
            final String url = event.getUrl();
            // Copied to a local because the runnable runs later, and the next MainFrameRequested
            // may overwrite the field before then.
            final boolean isOnCloud = this.isOnCloud;
            if (!isMainFrameEventFired.getAndSet(false)) {
                LOG.warn("Did not receive MainFrameRequest before PageFinishedEvent.");
            } else if (url == null || !BrowserProxyManager.isCloudEligibleScheme(url)) {
                LOG.debug("Url of PageFinishedEvent is null or not CloudEligible.");
            } else {
                // Cap the page load time at MAX_PAGE_LOAD_TIME_NANOS to avoid any skewed stats.
                final double cappedElapsedTimeNanos = elapsedTimeNanos > MAX_PAGE_LOAD_TIME_NANOS
                        ? MAX_PAGE_LOAD_TIME_NANOS
                        : elapsedTimeNanos;
                // All cache and table writes go through the executor, so updates to the same key
                // are applied one after another. For example, a 45 s load is recorded as 30 s,
                // which is 30,000,000,000 ns.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        insertOrUpdateStats(getKey(url), isOnCloud, cappedElapsedTimeNanos);
                    }
                });
            }
        }
    }

    /**
     * Listener for TabCreatedEvent and AllHistoryClearedEvent events for registering stats update events and clearing
     * all stats.
     */
    private final class ApplicationEventListener implements TabCreatedEvent.Listener, AllHistoryClearedEvent.Listener {
        @Override
        public void handle(final TabCreatedEvent event) {
            // A separate listener per tab, so start times and on-cloud flags of different tabs
            // never mix.
            event.getTab().getEventManager().register(new StatsUpdateListener());
        }

        @Override
        public void handle(final AllHistoryClearedEvent event) {
            clearAllStats();
        }
    }

    /**
     * Handles the Cloud Config Update events to set the ewma weight.
     */
    private static class ClientConfigUpdateListener implements ClientConfigPublisher.Listener {
        @Override
        public void onUpdate(final ClientConfig config) {
            // A missing thresholds config leaves the weight unchanged. A weight outside (0, 1) is
            // ignored, so the previous valid value stays.
            if (config.getOnOffDecisionThresholdsConfig() != null) {
                final double ewmaWeightFromConfig = config.getOnOffDecisionThresholdsConfig().getEwmaWeight();
                if (isValidEwmaWeight(ewmaWeightFromConfig)) {
                    ewmaWeight = ewmaWeightFromConfig;
                }
            }
        }
    }

    /**
     * Must be called on a thread with a Looper, because new Handler() binds to the calling
     * thread's looper. Listeners are live at once, while pre-warm waits 5 s. Writes before that
     * fall back to the table on a cache miss.
     */
    public OnOffCloudStatistics(
            ContentResolver contentResolver,
            Executor executor,
            EventManager eventManager,
            int cacheCapacity,
            final int cachePreWarmMinLoadCount,
            Uri uri,
            String keyColumn,
            String tableName,
            MetricsFactory metricsFactory) {
        this.contentResolver = contentResolver;
        this.executor = executor;
        // Capacity counts entries, since LruCache's default sizeOf is 1 per item.
        cache =
                new LruCache<String, PerfStatsItem>(cacheCapacity);
        this.uri = uri;
        this.keyColumn = keyColumn;
        this.metricsFactory = metricsFactory;
        this.tableName = tableName;
        eventManager.register(new ApplicationEventListener());
        eventManager.register(new ClientConfigUpdateListener());
        Handler handler = new Handler();
        // The delay is posted on the handler, but the table query itself is handed to the
        // executor, so it is ordered with stat writes and does not run on the looper thread.
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        OnOffCloudStatistics.this.executor.execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        preWarmCache(cachePreWarmMinLoadCount);
                                    }
                                });
                    }
                },
                PRE_WARM_DELAY_MILLIS);
    }

    /**
     * Get per-host or per-URL statistics related to loading a host or URL
     *
     * @param key
     *            host or url which for which the statistics needs to be fetched.
     * @param metrics
     *            metrics object to which events would be written
     * @return Statistics related to a host or url.
     */
    @CheckForNull
    public PerfStatsItem getStats(@CheckForNull String key, Metrics metrics) {
        // Reads only the in-memory cache and never the table. A null key returns null and emits no
        // metrics. A hit records 1 and a miss 0, so the average of OnOffCacheHit is the hit rate.
        PerfStatsItem stats = null;
        if (key != null) {
            stats = getStats(key);
            if (stats == null) {
                metrics.addCount(getMetricsPrefix() + MetricsConstants.CountKey.OnOffCacheHit.name(), 0, Unit.ONE);
            } else {
                metrics.addCount(getMetricsPrefix() + MetricsConstants.CountKey.OnOffCacheHit.name(), 1, Unit.ONE);
                metrics.addLevel(
                        getMetricsPrefix() + MetricsConstants.CountKey.OnCloudCountInOnOffCache.name(),
                        stats.getOnCloudCount(),
                        Unit.ONE,
                        1);
                metrics.addLevel(
                        getMetricsPrefix() + MetricsConstants.CountKey.OffCloudCountInOnOffCache.name(),
                        stats.getOffCloudCount(),
                        Unit.ONE,
                        1);
            }
        }
        return stats;
    }

    /**
     * Reset the statistics for all host/url by clearing the cache and table contents
     */
    private final void clearAllStats() {
        // Run on the executor, so it is ordered after any writes already queued. Writes queued
        // after it start the stats afresh.
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        final long startNanos = System.nanoTime();
                        cache.evictAll();
                        contentResolver.delete(uri, null, null);
                        reportHistoryDeleteMetrics(
                                System.nanoTime() - startNanos, MetricsConstants.CountKey.OnOffAllStatsCleared);
                    }
                });
    }

    /**
     * Fetches the statistics from cache for a host or URL
     *
     * @param key
     *            Host or URL for which the statistics needs to be fetched
     * @return Statistics related to a host or URL
     */
    @CheckForNull
    private PerfStatsItem getStats(@CheckForNull String key) {
        // Guarded because LruCache.get throws on a null key. The cache is internally synchronized,
        // so this can be called from any thread.
        return key == null ? null : cache.get(key);
    }

    /**
     * Fetches the statistics from the data store
     *
     * @param key Host or URL for which the statistics needs to be fetched
     * @return Statistics related to a host or URL
     */
    @CheckForNull
    @GuardedByExecutor("executor")
    private PerfStatsItem getStatsFromDB(@CheckForNull String key) {
        PerfStatsItem stats = null;
        if (key != null) {
            // Column order matches the PerfStatsItem constructor (off count, off stat, on count,
            // on stat), which the index-based reads below rely on.
            final String[] projection = { "off_cloud_count",
                    "off_cloud_stat", "on_cloud_count",
                    "on_cloud_stat", };
            final String whereClause = keyColumn + " = ?";
            final String[] values = { key };
            final Cursor cursor = contentResolver.query(uri, projection, whereClause, values, null);
            try {
                // Only the first matching row is used. The result is not cached here; updateStats
                // caches the updated item.
                if ((cursor != null) && cursor.moveToFirst()) {
                    stats =
                            new PerfStatsItem(
                                    cursor.getInt(0), cursor.getDouble(1), cursor.getInt(2), cursor.getDouble(3));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return stats;
    }

    private void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * Report History Delete Metrics Events
     *
     * @param elapsedNanos
     *            Time in nanoseconds taken by the operation.
     * @param counter
     *            Emits the corresponding counter metric.
     */
    protected void reportHistoryDeleteMetrics(final long elapsedNanos, final MetricsConstants.CountKey counter) {
        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty(
                "Operation",
                getMetricsPrefix() + MetricsConstants.Operation.OnOffCloudStatsCleared.name());
        metrics.addCount(counter.name(), 1.0, Unit.ONE);
        MetricsUtil.endUnitOfWork(metrics, elapsedNanos);
        metrics.close();
    }

    /**
     * Checks metrics report time, and if appropriate gathers and reports the row count of the datastore table for this
     * instance.
     */
    @GuardedByExecutor("executor")
    private void checkAndReportTableSizeMetrics() {
        final long currentTime = System.currentTimeMillis();
        // metricsReportTime starts at 0, so the first write after start reports at once, then at
        // most once every 8 hours (28,800,000 ms).
        if (currentTime - metricsReportTime >= MAX_TIME_BETWEEN_TABLE_SIZE_METRICS_MILLIS) {
            final long startNanos = System.nanoTime();
            // An SQL expression as a projection. It works only if the provider passes projection
            // columns through to the query.
            final String countCol = "count(*) AS count";
            final Cursor cursor = contentResolver.query(uri, new String[] { countCol }, null, null, null);
            if (cursor != null) {
                try {
                    // count(*) always yields exactly one row, so the result of moveToFirst is not
                    // checked.
                    cursor.moveToFirst();
                    final int rows = cursor.getInt(0);
                    final Metrics metrics = metricsFactory.newMetrics();
                    metrics.addProperty(
                            "Operation",
                            getMetricsPrefix() + MetricsConstants.Operation.OnOffDataStoreTableSize.name());
                    metrics.addLevel(MetricsConstants.Operation.OnOffDataStoreTableSize.name(), rows, Unit.ONE, 1);
                    MetricsUtil.endUnitOfWork(metrics, System.nanoTime() - startNanos);
                    metrics.close();
                    // Set only after a successful query, so a null cursor retries on the next
                    // write.
                    metricsReportTime = currentTime;
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Prepopulate the cache with the statistics that have at least cachePreWarmMinLoadCount off-cloud and on-cloud
     * loads. The statistics with the highest total count are picked, up to the cache capacity.
     *
     * @param cachePreWarmMinLoadCount Specifies how many number of loads
     */
    @GuardedByExecutor("executor")
    private void preWarmCache(final int cachePreWarmMinLoadCount) {
        final long startNanos = System.nanoTime();
        final String[] projection = {
            keyColumn,
            "off_cloud_count",
            "off_cloud_stat",
            "on_cloud_count",
            "on_cloud_stat"
        };
        // Both counts must reach the minimum, so a key loaded only one way is never pre-warmed.
        final String whereClause =
                "off_cloud_count"
                        + ">=? AND "
                        + "on_cloud_count"
                        + ">=?";
        final String[] values = { String.valueOf(cachePreWarmMinLoadCount), String.valueOf(cachePreWarmMinLoadCount) };
        // LIMIT rides on the sort order because ContentResolver.query has no limit argument. It
        // caps the rows at what the cache can hold.
        final String sortOrder =
                "total_count" + " DESC LIMIT " + String.valueOf(cache.maxSize());
        final Cursor cursor = contentResolver.query(uri, projection, whereClause, values, sortOrder);

        try {
            if (cursor != null) {
                // Move to last to start filling the cache from the bottom so that the top of the cache holds the
                // most frequently loaded rows in the db.
                cursor.moveToLast();
                // On an empty result moveToLast leaves the cursor before the first row, so the
                // loop body never runs. For rows with totals 50, 30, 10, puts go 10, 30, 50,
                // leaving 50 as most recently used and last to be evicted.
                while (!cursor.isBeforeFirst()) {
                    PerfStatsItem entry =
                            new PerfStatsItem(
                                    cursor.getInt(1), cursor.getDouble(2), cursor.getInt(3), cursor.getDouble(4));
                    cache.put(cursor.getString(0), entry);
                    cursor.moveToPrevious();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reported even when the query returned no cursor. cache.size() may include entries
        // already written by page loads.
        writePreWarmCacheMetrics(System.nanoTime() - startNanos);
    }

    /**
     * Write metrics with respect to pre warm cache event
     *
     * @param timeTakenNanos time in nanoseconds taken to pre-warm the cache
     */
    private void writePreWarmCacheMetrics(final long timeTakenNanos) {
        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty(
                "Operation",
                getMetricsPrefix() + MetricsConstants.Operation.OnOffPreWarmCaches.name());
        metrics.addLevel(
                MetricsConstants.CountKey.OnOffPreCacheSize.name(), cache.size(), Unit.ONE, 1);
        MetricsUtil.endUnitOfWork(metrics, timeTakenNanos);
        metrics.close();
    }

    /**
     * Inserts/Updates the statistics about a host or URL
     *
     * @param key
     *            Host or URL for which the statistics need to be inserted into persistence store
     * @param isOnCloud
     *            boolean that identifies if this load was done on cloud
     * @param loadTime
     *            time needed to load the host or URL
     */
    @GuardedByExecutor("executor")
    private void insertOrUpdateStats(@CheckForNull String key, boolean isOnCloud, double loadTime) {
        // Null keys are skipped entirely, including the table-size check.
        if (key != null) {
            checkAndReportTableSizeMetrics();
            // The cache is checked first, then the table. A row that was evicted or never
            // pre-warmed is updated rather than inserted again, so the key column keeps one row
            // per key.
            PerfStatsItem currentStats = cache.get(key);
            if (currentStats != null) {
                updateStats(key, isOnCloud, loadTime, currentStats);
            } else {
                currentStats = getStatsFromDB(key);
                if (currentStats != null) {
                    updateStats(key, isOnCloud, loadTime, currentStats);
                } else {
                    insertStats(key, isOnCloud, loadTime);
                }
            }
        }
    }

    /**
     * Inserts the statistics for a host or URL into the data store
     *
     * @param key Host or URL for which the statistics need to be inserted into persistence store
     * @param isOnCloud boolean that identifies if this load was done on cloud
     * @param loadTime time needed to load the host or URL
     */
    @GuardedByExecutor("executor")
    private void insertStats(String key, boolean isOnCloud, double loadTime) {
        // The purge check runs before the insert, so the new row is never a purge candidate.
        checkAndPurgeOldStatsFromDB();
        ContentValues newEntryValues;
        PerfStatsItem entry;

        if (isOnCloud) {
            int onCloudTotal = 1;
            // Argument order is key, off count, off stat, on count, on stat, total. The unused
            // side gets count 0 and stat 0.
            newEntryValues = newContentValues(key, 0, 0, 1, loadTime, onCloudTotal);
            entry = new PerfStatsItem(0, 0, 1, loadTime);
        } else {
            int offCloudTotal = 1;
            newEntryValues = newContentValues(key, 1, loadTime, 0, 0, offCloudTotal);
            entry = new PerfStatsItem(1, loadTime, 0, 0);
        }

        // The cache is filled before the table insert, so getStats sees the entry as soon as the
        // put returns.
        cache.put(key, entry);
        contentResolver.insert(uri, newEntryValues);
        LOG.debug("Inserted a new stat for key : {}", key);
    }

    /**
     * Updates the statistics for a host or URL which is already present in the data store
     *
     * @param key Host or URL for which the statistics need to be inserted into persistence store
     * @param isOnCloud boolean that identifies if this load was done on cloud
     * @param loadTime time needed to load the host or URL
     * @param currentStats instance of PerfStatsItem which holds the current statistics for the host or URL
     */
    @GuardedByExecutor("executor")
    private void updateStats(String key, boolean isOnCloud, double loadTime, PerfStatsItem currentStats) {
        final int offCloudCount = currentStats.getOffCloudCount();
        final double offCloudStat = currentStats.getOffCloudStat();
        final int onCloudCount = currentStats.getOnCloudCount();
        final double onCloudStat = currentStats.getOnCloudStat();

        final PerfStatsItem perfStatsItem;

        // Only the side that was loaded changes; the other side's count and stat are carried over.
        // Counts grow by one per load.
        if (isOnCloud) {
            final double newStat = getNewStat(loadTime, onCloudStat);
            perfStatsItem = new PerfStatsItem(offCloudCount, offCloudStat, onCloudCount + 1, newStat);
        } else {
            final double newStat = getNewStat(loadTime, offCloudStat);
            perfStatsItem = new PerfStatsItem(offCloudCount + 1, newStat, onCloudCount, onCloudStat);
        }
        updateInCacheAndDb(key, perfStatsItem);
        LOG.debug("Updated the stats for key : {}", key);
    }

    /**
     * Purges the old entries from table if the number of insertions crosses a pre determined threshold.
     */
    @GuardedByExecutor("executor")
    private void checkAndPurgeOldStatsFromDB() {
        // Post-increment, so checks run on the 1st, 26th, 51st… insert. Between checks the table
        // can grow to about 500 rows.
        if ((purgeCheckCounter++ % MAX_INSERTS_BETWEEN_PURGES) == 0) {
            final String[] projection = { "visited_on" };
            // OFFSET 475 selects the 476th most recent visited_on. That row and every older one
            // are deleted, leaving at most 475. Rows sharing the cutoff timestamp go too, so fewer
            // may remain. With 475 rows or fewer, nothing is found and nothing is deleted.
            final String sortOrder = "visited_on" + " DESC  LIMIT 1 OFFSET "
                    + String.valueOf(MAX_ROWS_AFTER_PURGE);
            final Cursor c = contentResolver.query(uri, projection, null, null, sortOrder);
            try {
                if (c != null) {
                    if (c.moveToFirst()) {
                        final long visitedOnDate = c.getLong(0);
                        final String whereClause = "visited_on" + "<=?";
                        final String[] whereValues = { String.valueOf(visitedOnDate) };
                        contentResolver.delete(uri, whereClause, whereValues);
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Constructs new ContentValues instance for inserting or updating an entry to the data store
     *
     * @param key Host or URL identifying the particular statistic
     * @param offCloudCount Off Cloud request count for that particular host or URL
     * @param offCloudStat Off Cloud request statistic (load time) for that particular host or URL
     * @param onCloudCount On Cloud request count for that particular host or URL
     * @param onCloudStat On Cloud request statistic (load time) for that particular host or URL
     * @param totalCount Total number of requests made for that particular host or URL
     * @return ContentValues instance populated with the current statistics for that host or URL.
     */
    private ContentValues newContentValues(
            String key,
            int offCloudCount,
            double offCloudStat,
            int onCloudCount,
            double onCloudStat,
            int totalCount) {
        final ContentValues newEntryValues = new ContentValues();
        newEntryValues.put(keyColumn, key);
        newEntryValues.put("on_cloud_count", onCloudCount);
        newEntryValues.put("on_cloud_stat", onCloudStat);
        newEntryValues.put("off_cloud_count", offCloudCount);
        newEntryValues.put("off_cloud_stat", offCloudStat);
        newEntryValues.put("total_count", totalCount);
        // Refreshed on every insert and update, so purging drops the least recently visited keys,
        // not the oldest created.
        newEntryValues.put("visited_on", System.currentTimeMillis());
        return newEntryValues;
    }

    /**
     * Calculates new exponentially weighted moving average given loadtime and old ewma.
     *
     * @param loadTime measured load time for fetching a resource
     * @param oldStat the value of the stat prior to update
     * @return double value of the statistics after factoring in the latest load times
     */
    private static double getNewStat(double loadTime, double oldStat) {
        // The assert is checked only when assertions are enabled. Valid weights keep the result
        // between the old stat and the new load time.
        assert isValidEwmaWeight(ewmaWeight);
        // A stat of 0 means this side has no samples yet, so the first load is taken as is. With
        // weight 0.2, an old stat of 2.0 s and a load of 3.0 s give 0.2·3 + 0.8·2 = 2.2 s.
        return oldStat != 0 ? ((ewmaWeight * loadTime) + ((1 - ewmaWeight) * oldStat)) : loadTime;
    }

    /**
     * Validates the value of the ewma weight to make sure it's between 0 and 1
     *
     * @param ewmaWeight EWMA weight to validate
     * @return will be true if value of EWMA weight is between 0 and 1
     */
    private static boolean isValidEwmaWeight(double ewmaWeight) {
        // Bounds are exclusive. A weight of 0 would freeze the stat forever, and a weight of 1
        // would keep only the latest load.
        return ewmaWeight > 0 && ewmaWeight < 1;
    }

    /**
     * Inserts into database and local cache the updated stats for a URL
     *
     * @param key
     *            identifying the URL
     * @param perfStatsItem
     *            updated stats for the URL
     */
    @GuardedByExecutor("executor")
    private void updateInCacheAndDb(String key, PerfStatsItem perfStatsItem) {
        cache.put(key, perfStatsItem);
        // total_count is recomputed as off plus on count. preWarmCache sorts on this column.
        ContentValues newEntryValues =
                newContentValues(
                        key,
                        perfStatsItem.getOffCloudCount(),
                        perfStatsItem.getOffCloudStat(),
                        perfStatsItem.getOnCloudCount(),
                        perfStatsItem.getOnCloudStat(),
                        perfStatsItem.getOffCloudCount() + perfStatsItem.getOnCloudCount());
        // Matches by key, so at most the row for this key changes; a row already purged is not
        // recreated.
        contentResolver.update(uri, newEntryValues, keyColumn + " = ?", new String[] { key });
    }

    /**
     * Returns the class unique key (per-host or per-url) on which the stats are calculated.
     *
     * @param url
     *            from where the stats needs to be extracted
     * @return key on which stats are collected
     */
    protected abstract String getKey(String url);

    @VisibleForTesting
    double getEwmaWeight() {
        return ewmaWeight;
    }

    @VisibleForTesting
    String getMetricsPrefix() {
        // For example, the URL subclass yields "url_perf_stats-".
        return tableName + "-";
    }
}
