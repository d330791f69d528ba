/*
 * Runs the reading list migration once the offline page model is ready, acting as a one-shot
 * observer of OfflinePageBridge. On load it records an attempt, then works on the UI thread. It
 * either marks the migration complete when no old database exists, or extracts the old items,
 * tells the metrics callback how many to expect and hands them to SlateReadingListLoader. The
 * shared ReadingListMigrationMetricsCallback decides when the migration is finished; this class
 * only reports an empty list or a failure to it. Afterwards it removes itself from the bridge and
 * drops its reference.
 */
package com.amazon.slate.migration.readinglist;

import android.content.SharedPreferences;
import android.os.StrictMode;

import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.migration.MigrationExtractor;
import com.amazon.slate.migration.MigrationPreferences;

import java.util.List;

import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;
import org.chromium.chrome.browser.offlinepages.OfflinePageItem;

public class ReadingListMigrationModelObserver extends OfflinePageBridge.OfflinePageModelObserver {
    private static final String TAG = "ReadingListMigration";

    /**
     * Not final, because it is cleared at the end of offlinePageModelLoaded.
     */
    private OfflinePageBridge mBridge;
    private final MigrationExtractor<OfflinePageItem> mExtractor;
    private final SlateReadingListLoader mLoader;
    private final SharedPreferences mSharedPreferences;
    private final ReadingListMigrationMetricsCallback mMetricsCallback;
    private final MigrationPreferences mMigrationPreferences;

    public ReadingListMigrationModelObserver(final OfflinePageBridge bridge,
            final MigrationExtractor<OfflinePageItem> extractor,
            final SlateReadingListLoader loader,
            final SharedPreferences sharedPreferences,
            final ReadingListMigrationMetricsCallback metricsCallback,
            final MigrationPreferences migrationPreferences) {
        mBridge = bridge;
        mExtractor = extractor;
        mLoader = loader;
        mSharedPreferences = sharedPreferences;
        mMetricsCallback = metricsCallback;
        mMigrationPreferences = migrationPreferences;
    }

    @Override
    public void offlinePageModelLoaded() {
        Log.i(TAG, "Offline page model loaded for reading list migration");

        // Disk reads are allowed for the database check and extraction, and the previous policy is
        // restored in finally.
        StrictMode.ThreadPolicy prevPolicy = StrictMode.allowThreadDiskReads();
        try {
            mMigrationPreferences.logAttempt();

            ThreadUtils.runOnUiThreadBlocking(new Runnable() {
                @Override
                public void run() {
                    if (!mExtractor.databaseExists()) {
                        Log.i(TAG, "Old reading list datastore does not exist. Nothing to do.");
                        mMigrationPreferences.markMigrationComplete();
                    } else {
                        Log.i(TAG, "Reading list migration started...");

                        try {
                            final List<OfflinePageItem> savedPages = mExtractor.extractItems();
                            // Set before any save starts, so the callback compares its counts
                            // against the right total.
                            mMetricsCallback.setExpectedCount(savedPages.size());

                            if (savedPages.isEmpty()) {
                                // With zero items nothing calls onSavePageDone, so the check is
                                // made here: 0 equals 0+0+0, so the metrics close and the
                                // migration is marked complete.
                                mMetricsCallback.maybeCloseMetrics();
                            } else {
                                mLoader.load(mBridge, savedPages, mMetricsCallback);
                            }
                        } catch (Exception e) {
                            Log.wtf(TAG, "An error occured during reading list migration",
                                    ExceptionSanitizer.filter(e));
                            // failMigration logs failure and closes the metrics but does not mark
                            // the migration complete.
                            mMetricsCallback.failMigration();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.wtf(TAG, "Unexpected error occurred during reading list migration",
                    ExceptionSanitizer.filter(e));
        } finally {
            // Runs on every path, including when the observer was invoked directly rather than
            // registered on the bridge.
            mBridge.removeObserver(this);
            mBridge = null;
            StrictMode.setThreadPolicy(prevPolicy);
        }
    }
}
