package com.amazon.slate.migration.readinglist;

import com.amazon.slate.migration.MigrationMetrics;
import com.amazon.slate.migration.MigrationPreferences;

import org.chromium.base.Log;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;

/**
 * Callback for metrics tracking during a reading list migration (savePages). Supports updating
 * successful/failed metrics, tracking an expected total in order to know when to finish the
 * metrics, and marking the overall migration as failed.
 */
public class ReadingListMigrationMetricsCallback implements OfflinePageBridge.SavePageCallback {
    private static final String TAG = "ReadingListMigration";

    /**
     * Once set, no further metrics are logged and completion is not marked again.
     */
    private boolean mClosed;
    private int mSuccess;
    private int mFailed;
    private int mExpectedCount;
    private int mSkipped;

    private final MigrationMetrics mMetrics;
    private final MigrationPreferences mMigrationPreferences;

    public ReadingListMigrationMetricsCallback(final MigrationMetrics metrics,
                                               final MigrationPreferences migrationPreferences) {
        mMetrics = metrics;
        mMigrationPreferences = migrationPreferences;
    }

    @Override
    public synchronized void onSavePageDone(int savePageResult, String url, long offlineId) {
        // A result of 0 means the page was saved successfully
        if (savePageResult == 0) {
            mSuccess++;
        } else {
            mFailed++;
        }

        maybeCloseMetrics();
    }

    /**
     * Increments the internal skipped count, then checks if we're done with the overall migration
     */
    public synchronized void incrementSkipped() {
        mSkipped++;

        maybeCloseMetrics();
    }

    /**
     * Sets the expected total number of calls. This limit is used to determine when all
     * items are processed.
     * @param count Expected total number of post-migration calls
     */
    public synchronized void setExpectedCount(int count) {
        mExpectedCount = count;
    }

    /**
     * Marks the migration as failed. Logs failure metrics and closes the MigrationMetrics
     */
    public synchronized void failMigration() {
        // Unlike maybeCloseMetrics, this leaves the migration unmarked as complete.
        if (!mClosed) {
            mMetrics.logFailedMigration();
            closeMetric();
        }
    }

    public void maybeCloseMetrics() {
        // Closes when received results equal the expected count, e.g. expected 5 with 3 saved, 1
        // failed and 1 skipped. The count must be set before results arrive, since a sum that
        // passes it never closes. Failed items still mark the migration complete.
        if (!mClosed && mExpectedCount == (mSuccess + mFailed + mSkipped)) {
            Log.i(TAG, "Migrating reading list complete: success=%s, failed=%s, skipped=%s",
                    mSuccess, mFailed, mSkipped);

            mMetrics.logMigratedItems(mSuccess)
                    .logFailedItems(mFailed)
                    .logSkippedItems(mSkipped)
                    .logSuccessfulMigration();

            closeMetric();

            mMigrationPreferences.markMigrationComplete();
        }
    }

    private void closeMetric() {
        mClosed = true;
        mMetrics.close();
    }
}
