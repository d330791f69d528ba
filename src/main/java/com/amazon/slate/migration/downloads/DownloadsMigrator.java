/*
 * Copies download records from the Android system DownloadManager into the browser's downloads
 * store, once per install. migrate checks a preferences flag, creates one metrics object and
 * starts an AsyncTask that extracts records in the background. onPostExecute then hands any
 * non-null list to the loader, which runs blocking on the UI thread. The one metrics object is
 * shared by both phases and closed by whichever phase ends the run. The flag is not set when the
 * platform manager is unavailable, so that case is tried again on a later call.
 */
package com.amazon.slate.migration.downloads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;

import com.amazon.slate.download.DownloadItem;
import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.migration.MigrationMetrics;
import com.amazon.slate.migration.MigrationMetricsFactory;

import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;

/**
 * Migrates existing download records to be accessible through
 * the new Chromium-based Download Manager.
 */
public class DownloadsMigrator {

    private static final String TAG = "DownloadsMigrator";

    public static final String DOWNLOADS_MIGRATED_KEY = "downloads_migrated";

    private final PlatformDownloadManagerRecordsExtractor mExtractor;
    private final SilkDownloadManagerLoader mLoader;

    private final SharedPreferences mSharedPreferences;
    private final MigrationMetricsFactory mMigrationMetricsFactory;

    public DownloadsMigrator(Context context) {
        this(new PlatformDownloadManagerRecordsExtractor(context), new SilkDownloadManagerLoader(),
                ContextUtils.getAppSharedPreferences(), new MigrationMetricsFactory());
    }

    @VisibleForTesting
    DownloadsMigrator(PlatformDownloadManagerRecordsExtractor extractor,
            SilkDownloadManagerLoader loader, SharedPreferences sharedPreferences,
            MigrationMetricsFactory metricFactory) {
        mExtractor = extractor;
        mLoader = loader;
        mSharedPreferences = sharedPreferences;
        mMigrationMetricsFactory = metricFactory;
    }

    /**
     * A new task is built for each migrate call because an AsyncTask instance can be executed only
     * once.
     */
    private AsyncTask<Void, Void, List<DownloadItem>> getExtractDownloadsTask(
            final MigrationMetrics metrics) {
        return new AsyncTask<Void, Void, List<DownloadItem>>() {

            @Override
            protected List<DownloadItem> doInBackground(Void... params) {
                try {
                    // On success the metrics stay open here and are logged and closed later by
                    // migrateDownloadRecords.
                    return mExtractor.getExistingDownloadRecords(metrics);
                } catch (PlatformDownloadManagerUnavailableException e) {
                    Log.e(TAG, e.getMessage());
                    metrics.logServiceUnavailable();
                } catch (Exception e) {
                    Log.wtf(TAG, "An error occured during downloads migration",
                            ExceptionSanitizer.filter(e));
                    metrics.logFailedMigration();
                    markMigrationComplete();
                }

                // Reached only when extraction threw. The null return then makes onPostExecute
                // skip loading.
                metrics.close();
                return null;
            }

            @Override
            protected void onPostExecute(List<DownloadItem> downloadItems) {
                // Null means the failure was already logged and the metrics closed. An empty list
                // still goes to the loader, so the success path sets the flag.
                if (downloadItems != null) {
                    migrateDownloadRecords(downloadItems, metrics);
                }
            }
        };
    }

    /**
     * The loader is run on the UI thread and this call waits until it has finished.
     */
    private void migrateDownloadRecords(final List<DownloadItem> downloads,
            final MigrationMetrics metrics) {

        // Load downloads on the UI thread.
        ThreadUtils.runOnUiThreadBlocking(new Runnable() {
            @Override public void run() {
                // Disk reads are allowed during the load, and the previous policy is restored in
                // finally even if load throws.
                StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
                try {
                    Log.i(TAG, "Downloads migration started...");
                    mLoader.load(downloads, metrics);
                    metrics.logSuccessfulMigration();
                    // Success and failure both set the flag, so a failed load is not retried.
                    markMigrationComplete();
                } catch (Exception e) {
                    Log.wtf(TAG, "An error occured during downloads migration",
                            ExceptionSanitizer.filter(e));
                    metrics.logFailedMigration();
                    markMigrationComplete();
                } finally {
                    metrics.close();
                    StrictMode.setThreadPolicy(oldPolicy);
                }
            }
        });
    }

    /**
     * Performs the actual download migration.
     * <p/>
     * Extracts existing downloads, and attempts to re-inject them to new download manager.
     */
    public void migrate() {
        if (mSharedPreferences.getBoolean(DOWNLOADS_MIGRATED_KEY, false)) {
            return;
        }
        // A single metrics object named "Downloads" covers both extraction and loading for this
        // run.
        final MigrationMetrics metrics = mMigrationMetricsFactory.createMigrationMetrics(
                "Downloads");
        getExtractDownloadsTask(metrics).execute();
    }

    private void markMigrationComplete() {
        mSharedPreferences.edit().putBoolean(DOWNLOADS_MIGRATED_KEY, true).apply();
    }

}
