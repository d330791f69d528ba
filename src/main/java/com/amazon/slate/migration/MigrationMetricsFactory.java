/*
 * Supplies MigrationMetrics objects and the type names used as their metric prefixes. The public
 * path creates its own metrics object and start date, while the test method takes a given metrics
 * object.
 */
package com.amazon.slate.migration;

import com.amazon.components.coralmetrics.Metrics;

import java.util.Date;

import org.chromium.base.VisibleForTesting;

public class MigrationMetricsFactory {
    // Migrated data types
    public static final String MIGRATE_BOOKMARKS = "Bookmarks";
    public static final String MIGRATE_READING_LIST = "SavedPages";
    public static final String MIGRATE_PREFERENCES = "Preferences";
    public static final String MIGRATE_AUTOFILL_PROFILES = "AutofillProfiles";
    public static final String MIGRATE_OPEN_TABS = "OpenTabs";
    public static final String MIGRATE_COOKIES = "Cookies";
    public static final String MIGRATE_DOWNLOADS = "Downloads";

    public MigrationMetrics createMigrationMetrics(String migrationType) {
        return new MigrationMetrics(migrationType);
    }

    @VisibleForTesting
    public MigrationMetrics createMigrationMetricForTests(String migrationType, Metrics mockMetrics) {
        // The start date is taken now, so logged runtimes count from this call.
        return new MigrationMetrics(migrationType, mockMetrics, new Date());
    }
}
