/*
 * Builds a ReadingListMigrationModelObserver with its real collaborators: a
 * PreSlateReadingListExtractor for the context, a new loader, the app's shared preferences, and a
 * metrics callback writing to metrics named "SavedPages". The same MigrationPreferences goes to
 * both the callback and the observer, so either can mark the migration complete.
 */
package com.amazon.slate.migration.readinglist;

import android.content.Context;

import com.amazon.slate.migration.MigrationMetricsFactory;
import com.amazon.slate.migration.MigrationPreferences;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;

public class ReadingListMigrationObserverFactory {
    public ReadingListMigrationModelObserver createObserver(final Context context,
            final OfflinePageBridge bridge, final MigrationPreferences migrationPreferences) {
        return new ReadingListMigrationModelObserver(bridge,
                new PreSlateReadingListExtractor(context),
                new SlateReadingListLoader(),
                ContextUtils.getAppSharedPreferences(),
                new ReadingListMigrationMetricsCallback(
                        new MigrationMetricsFactory().createMigrationMetrics("SavedPages"),
                        migrationPreferences),
                migrationPreferences);
    }
}
