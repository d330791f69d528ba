/*
 * Starts the reading list migration when its MigrationPreferences report it is still needed. The
 * migration works on the offline page model, so migrate either runs the observer at once or
 * registers it on the bridge to run when loading finishes.
 */
package com.amazon.slate.migration.readinglist;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.slate.migration.MigrationPreferences;

import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;

public class ReadingListMigrator {
    private final ReadingListMigrationObserverFactory mObserverFactory;
    private final MigrationPreferences mMigrationPreferences;

    /**
     * Key under which the default MigrationPreferences records this migration; completion is
     * marked by the observer or the metrics callback, not by this class.
     */
    public static final String READING_LIST_MIGRATED_KEY = "saved_pages_migrated";

    public ReadingListMigrator(SharedPreferences sharedPreferences) {
        this(new ReadingListMigrationObserverFactory(),
                new MigrationPreferences(sharedPreferences, READING_LIST_MIGRATED_KEY,
                        "SavedPages"));
    }

    @VisibleForTesting
    ReadingListMigrator(final ReadingListMigrationObserverFactory observerFactory,
            final MigrationPreferences migrationPreferences) {
        mObserverFactory = observerFactory;
        mMigrationPreferences = migrationPreferences;
    }

    /**
     * Triggers the migration, if necessary
     * @param context Application Context
     * @param bridge Offline page model bridge for managing offline pages
     */
    public void migrate(final Context context, final OfflinePageBridge bridge) {
        // A new observer is created on every call that passes this check.
        if(mMigrationPreferences.shouldMigrate()) {
            final ReadingListMigrationModelObserver observer =
                    mObserverFactory.createObserver(context, bridge, mMigrationPreferences);
            // When the model is already loaded, the observer runs synchronously on the calling
            // thread, and it still calls removeObserver on the bridge afterwards.
            if(bridge.isOfflinePageModelLoaded()) {
                observer.offlinePageModelLoaded();
            } else {
                bridge.addObserver(observer);
            }
        }
    }

    /**
     * Gets the MigrationPreferences used by this migrator.
     */
    public MigrationPreferences getMigrationPreferences() {
        return mMigrationPreferences;
    }
}
