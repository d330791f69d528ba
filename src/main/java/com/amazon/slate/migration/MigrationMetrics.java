/*
 * Collects the counts and timings of one migration into a single metrics object, with every metric
 * name prefixed by the migration type. Callers chain the log methods, each of which returns this,
 * and then call close once. Elapsed times are measured from the start date given at construction.
 */
package com.amazon.slate.migration;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;

import java.util.Date;

import org.chromium.base.VisibleForTesting;

public class MigrationMetrics {
    // Metric names and operations
    public static final String MIGRATION_OPERATION = "Migration";
    public static final String NUMBER_OF_MIGRATED_ITEMS = "Migrated";
    public static final String NUMBER_OF_FAILED_ITEMS = "NotMigrated";
    public static final String NUMBER_OF_SKIPPED_ITEMS = "Skipped";
    public static final String SUCCESSFUL_MIGRATION_TIME = "SuccessfulMigrationTime";
    public static final String FAILED_MIGRATION_TIME = "FailedMigrationTime";
    public static final String SERVICE_UNAVAILABLE = "ServiceUnavailableTime";

    // Fields
    private final String mMetricNamePrefix;
    private final Metrics mMetrics;
    /**
     * Start of the timed span; with the public constructor it is the moment of construction.
     */
    private final Date mStartDate;

    /**
     * Create a metrics helper for recording migration log metrics. This will include the migration
     * type as a prefix. The operation is the migration type followed by
     * {@link #MIGRATION_OPERATION}.
     *
     * @param migrationType The type of data migrated.
     * @see {@link MigrationMetricsFactory} for prefix constants
     */
    public MigrationMetrics(String migrationType) {
        this(
                migrationType,
                Metrics.newInstance(migrationType + MIGRATION_OPERATION),
                new Date());
    }

    // Visible for tests
    @VisibleForTesting
    public MigrationMetrics(String migrationType, Metrics metrics, Date startDate) {
        // This is only checked when assertions are enabled; otherwise a null type would produce
        // names beginning with "null".
        assert migrationType != null;

        mMetrics = metrics;
        mStartDate = startDate;
        mMetricNamePrefix = migrationType;
    }

    /**
     * For example, type Bookmarks with name Migrated gives BookmarksMigrated.
     */
    public String getMetricName(String name) {
        return mMetricNamePrefix + name;
    }

    /**
     * Records the time elapsed since the start date under the prefixed SuccessfulMigrationTime
     * name.
     */
    public MigrationMetrics logSuccessfulMigration() {
        logRuntime(SUCCESSFUL_MIGRATION_TIME);
        return this;
    }

    public MigrationMetrics logFailedMigration() {
        logRuntime(FAILED_MIGRATION_TIME);
        return this;
    }

    public MigrationMetrics logServiceUnavailable() {
        logRuntime(SERVICE_UNAVAILABLE);
        return this;
    }

    public MigrationMetrics logMigratedItems(int itemsMigrated) {
        addCount(NUMBER_OF_MIGRATED_ITEMS, itemsMigrated);
        return this;
    }
    public MigrationMetrics logFailedItems(int itemsNotMigrated) {
        addCount(NUMBER_OF_FAILED_ITEMS, itemsNotMigrated);
        return this;
    }
    public MigrationMetrics logSkippedItems(int skipped) {
        addCount(NUMBER_OF_SKIPPED_ITEMS, skipped);
        return this;
    }

    /**
     * Closes the wrapped metrics object, so every log call for this migration should come before
     * it.
     */
    public void close() {
        mMetrics.close();
    }

    private void addCount(String metricName, int count) {
        mMetrics.addCount(getMetricName(metricName), count, Unit.NONE, 1);
    }

    /**
     * Elapsed milliseconds are now minus start; a start at 1000 ms and a call at 1500 ms record
     * 500 under the prefixed name.
     */
    private void logRuntime(String metricName) {
        mMetrics.addTime(getMetricName(metricName), new Date().getTime() - mStartDate.getTime(),
                Unit.MILLISECOND, 1);
    }

}
