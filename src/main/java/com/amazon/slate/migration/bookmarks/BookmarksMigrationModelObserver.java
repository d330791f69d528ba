/*
 * Moves bookmarks from the old pre-Slate database into the current bookmark model once that model
 * has loaded. bookmarkModelLoaded starts a background task. The task records an attempt, checks
 * that the old database exists, extracts its bookmarks and passes them to SlateBookmarksLoader. If
 * any bookmark was added, it waits for the profile's Bookmarks file to be written, and only then
 * marks the migration complete. Whatever the outcome, the task detaches this observer from the
 * bridge, restores the thread's StrictMode policy and then asks the default-bookmarks provider to
 * load. The default bookmarks therefore never interleave with migrated ones.
 */
package com.amazon.slate.migration.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;

import com.amazon.slate.backup.BlockingProfileDataFileWriteObserver;
import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.migration.MigrationExtractor;
import com.amazon.slate.migration.MigrationMetrics;
import com.amazon.slate.migration.MigrationMetricsFactory;
import com.amazon.slate.migration.MigrationPreferences;
import com.amazon.slate.partnerbookmarks.Bookmark;
import com.amazon.slate.partnerbookmarks.DefaultBookmarksProvider;

import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.chrome.browser.bookmarks.BookmarkModelObserver;

public class BookmarksMigrationModelObserver extends BookmarkModelObserver {
    /**
     * Passed to waitForWrite as the number of seconds to wait for the Bookmarks file write after
     * loading.
     */
    public static final int SAVE_BOOKMARKS_TO_DISK_TIMEOUT_S = 5;
    private static final String TAG = "BookmarksMigration";
    /**
     * Not final because the background task sets it to null after removing this observer, which
     * drops the reference once migration ends.
     */
    private BookmarkBridge mBridge;
    private final MigrationExtractor<Bookmark> mExtractor;
    private final SlateBookmarksLoader mLoader;
    private final SharedPreferences mSharedPreferences;
    private final MigrationMetricsFactory mMetricFactory;
    private final MigrationPreferences mMigrationPreferences;
    private final DefaultBookmarksProvider mDefaultBookmarksProvider;
    private final BlockingProfileDataFileWriteObserver mFileObserver;

    public BookmarksMigrationModelObserver(
            Context context,
            BookmarkBridge bridge,
            MigrationExtractor<Bookmark> extractor,
            MigrationPreferences migrationPreferences,
            DefaultBookmarksProvider defaultBookmarksProvider) {
        this(
                bridge, /* bookmarkBridge */
                extractor, /* extractor */
                new SlateBookmarksLoader(), /* loader */
                ContextUtils.getAppSharedPreferences(), /* sharedPreferences */
                new MigrationMetricsFactory(), /* migrationMetricsFactory */
                migrationPreferences, /* bookmarksMigrationPreferences */
                defaultBookmarksProvider, /* Default bookmarks provider */
                new BlockingProfileDataFileWriteObserver(context, "Bookmarks")); /* file write observer */
    }

    @VisibleForTesting
    BookmarksMigrationModelObserver(
            BookmarkBridge bridge,
            MigrationExtractor<Bookmark> extractor,
            SlateBookmarksLoader loader,
            SharedPreferences sharedPreferences,
            MigrationMetricsFactory migrationMetricsFactory,
            MigrationPreferences migrationPreferences,
            DefaultBookmarksProvider defaultBookmarksProvider,
            BlockingProfileDataFileWriteObserver fileObserver) {
        mBridge = bridge;
        mExtractor = extractor;
        mLoader = loader;
        mSharedPreferences = sharedPreferences;
        mMetricFactory = migrationMetricsFactory;
        mMigrationPreferences = migrationPreferences;
        mDefaultBookmarksProvider = defaultBookmarksProvider;
        mFileObserver = fileObserver;
    }

    @Override
    public void bookmarkModelChanged() {
        // All instances of this observer are removed in bookmarkModelLoaded.
        // Do nothing to avoid any unexpected issues.
    }

    @Override
    public void bookmarkModelLoaded() {
        Log.i(TAG, "Bookmarks Model Loaded");

        // Read the old database and write to the new model off the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... args) {
                // Disk reads are allowed for the extractor and file checks on this background
                // thread. The previous policy is put back in the outer finally on every exit path.
                StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
                try {
                    // Before doing anything else, mark migration as "attempted".
                    mMigrationPreferences.logAttempt();

                    // With no old database, the migration is marked complete without creating
                    // metrics, so no success or failure is logged for it.
                    if (!mExtractor.databaseExists()) {
                        Log.i(TAG, "Old bookmarks datastore does not exist. Nothing to do.");
                        mMigrationPreferences.markMigrationComplete();
                        return null;
                    }

                    MigrationMetrics metrics = mMetricFactory.createMigrationMetrics("Bookmarks");
                    Log.i(TAG, "Bookmarks migration started...");
                    try {
                        List<Bookmark> bookmarks = mExtractor.extractItems();
                        // A non-zero count means bookmarks were added and a disk write is
                        // expected. With zero added, for example an empty old table or only URLs
                        // already present, the code goes straight to marking completion.
                        if (mLoader.load(mBridge, bookmarks, metrics) != 0) {
                            // Wait for the model to be written to disk.
                            if (!mFileObserver.waitForWrite(SAVE_BOOKMARKS_TO_DISK_TIMEOUT_S)) {
                                // On timeout the migration is logged as failed and is not marked
                                // complete. The returns still run both finally blocks.
                                metrics.logFailedMigration();
                                return null;
                            }
                        }
                        // Completion is recorded only after the write was confirmed or none was
                        // needed, and before success is logged.
                        mMigrationPreferences.markMigrationComplete();
                        metrics.logSuccessfulMigration();
                    } catch (Exception e) {
                        Log.wtf(TAG, "An error occured during Bookmarks migration", ExceptionSanitizer.filter(e));
                        metrics.logFailedMigration();
                    } finally {
                        // The metrics are closed on every path once they have been created,
                        // including the early return after a write timeout.
                        metrics.close();
                    }
                } catch (Exception e) {
                    // Catches failures outside the inner try, such as in logAttempt,
                    // databaseExists, the early markMigrationComplete or metrics creation. These
                    // are only logged, and cleanup still runs.
                    Log.wtf(TAG, "Unexpected error occurred during Bookmarks migration", ExceptionSanitizer.filter(e));
                } finally {
                    mBridge.removeObserver(BookmarksMigrationModelObserver.this);
                    mBridge = null;

                    // Restore StrictMode policies
                    StrictMode.setThreadPolicy(oldPolicy);

                    // Default bookmarks are added only after migration has finished or failed,
                    // never during migration.
                    if (mDefaultBookmarksProvider != null) {
                        // The provider may be null. When it is present, it is asked to load after
                        // the observer is removed, whether migration succeeded, failed or had
                        // nothing to do.
                        mDefaultBookmarksProvider.loadBookmarks();
                    }
                }

                return null;
            }
        }.execute();
    }
}
