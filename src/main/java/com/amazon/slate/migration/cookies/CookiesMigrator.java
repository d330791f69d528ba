/*
 * Moves a cookie database and its journal file to new names under the app data directory, once per
 * install. migrate checks a shared-preferences flag on the calling thread, then runs the existence
 * check, both renames and metric logging on the executor. Every path the background task takes
 * ends by setting the flag, so a failed rename is not retried by later calls.
 */
package com.amazon.slate.migration.cookies;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.migration.MigrationMetrics;
import com.amazon.slate.migration.MigrationMetricsFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.PathUtils;
import org.chromium.base.VisibleForTesting;

/**
 * Moves the Android webview cookies database and journal from the old location to the new one.
 */
public class CookiesMigrator {

    private static final String TAG = "CookiesMigration";

    public static final String COOKIES_MIGRATED_KEY = "cookies_migrated";

    private final SharedPreferences mSharedPreferences;

    private final File mOldCookiesDatabaseFile;
    private final File mNewCookiesDatabaseFile;
    private final File mOldCookiesJournalFile;
    private final File mNewCookiesJournalFile;

    private final MigrationMetricsFactory mMetricFactory;
    private final Executor mExecutor;

    public CookiesMigrator(Context context) {
        // Old and new paths differ only in letter case ("cookies" vs "Cookies"). On a file system
        // that ignores case, the new file would already appear to exist and shouldMigrate would
        // return false.
        this(ContextUtils.getAppSharedPreferences(),
                new File(PathUtils.getDataDirectory(context), "amazon_webview/cookies"),
                new File(PathUtils.getDataDirectory(context), "amazon_webview/Cookies"),
                new File(PathUtils.getDataDirectory(context), "amazon_webview/cookies-journal"),
                new File(PathUtils.getDataDirectory(context), "amazon_webview/Cookies-journal"),
                new MigrationMetricsFactory(),
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @VisibleForTesting
    CookiesMigrator(SharedPreferences sharedPreferences, File oldCookiesDatabaseFile,
                    File newCookiesDatabaseFile, File oldCookiesJournalFile,
                    File newCookiesJournalFile, MigrationMetricsFactory metricsFactory,
                    Executor executor) {
        mSharedPreferences = sharedPreferences;

        mOldCookiesDatabaseFile = oldCookiesDatabaseFile;
        mNewCookiesDatabaseFile = newCookiesDatabaseFile;
        mOldCookiesJournalFile = oldCookiesJournalFile;
        mNewCookiesJournalFile = newCookiesJournalFile;

        mMetricFactory = metricsFactory;
        mExecutor = executor;
    }

    /**
     * Performs the actual migration.
     */
    public void migrate() {
        // Checked on the calling thread, so once the flag is true no task is scheduled at all.
        if (mSharedPreferences.getBoolean(COOKIES_MIGRATED_KEY, false)) {
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override public void run() {
                // When there is nothing to move, the flag is still set, so later calls return at
                // the flag check.
                if (!shouldMigrate()) {
                    Log.i(TAG, "Old cookies database does not exist. Nothing to do.");
                    markMigrationComplete();
                } else {
                    // Metrics are created only when a rename will really be attempted. They are
                    // closed in finally, after the flag is written.
                    MigrationMetrics metrics = mMetricFactory.createMigrationMetrics("Cookies");
                    try {
                        // Perform the actual rename.
                        renameFile(mOldCookiesDatabaseFile, mNewCookiesDatabaseFile);
                        // The journal is renamed only if the database rename succeeded. A failed
                        // database rename skips both the journal rename and the success metric.
                        renameFile(mOldCookiesJournalFile, mNewCookiesJournalFile);
                        metrics.logSuccessfulMigration();
                    } catch (Exception e) {
                        Log.wtf(TAG, "An error occurred while migrating cookies database!",
                                ExceptionSanitizer.filter(e));
                        metrics.logFailedMigration();
                    } finally {
                        // Runs after success and after failure alike, so a failed migration is
                        // still recorded as done.
                        markMigrationComplete();
                        metrics.close();
                    }
                }
            }
        });
    }

    /**
     * File.renameTo reports failure only by returning false, so this turns that into an exception
     * for the caller's catch block.
     */
    private void renameFile(File fromFile, File toFile) throws Exception {
        boolean result = fromFile.renameTo(toFile);
        if (!result) {
            throw new IOException("Cookie database/journal rename failed");
        }
    }

    // Check if the new/old database file exists at the correct locations.
    private boolean shouldMigrate() {
        // If the old file exists and the new one does not, this returns true. If both exist, it
        // returns false and neither file is touched. If the old file is absent, it returns false.
        return !mNewCookiesDatabaseFile.exists() && mOldCookiesDatabaseFile.exists();
    }

    private void markMigrationComplete() {
        // apply() updates the in-memory value at once and writes to disk asynchronously, so the
        // next migrate call in this process sees the flag immediately.
        mSharedPreferences.edit().putBoolean(COOKIES_MIGRATED_KEY, true).apply();
    }
}
