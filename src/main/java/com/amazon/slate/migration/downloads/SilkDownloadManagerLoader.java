/*
 * Writes DownloadItem records into the browser downloads store through a DownloadsBridge, skipping
 * any record whose file already has an entry there. load first collects the files of all existing
 * downloads. It then adds each remaining record as completed or incomplete according to its state.
 * Per-record failures are counted without stopping the loop, the counts go to metrics, and the
 * bridge is destroyed at the end of load.
 */
package com.amazon.slate.migration.downloads;

import com.amazon.slate.download.DownloadItem;
import com.amazon.slate.download.DownloadsBridge;
import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.migration.MigrationMetrics;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.chromium.base.Log;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.profiles.Profile;

/**
 * Reinjects downloads extracted from platform download manager into the
 * Silk downloads repository.
 */
public class SilkDownloadManagerLoader {

    private static final String TAG = "DownloadsLoader";
    private final DownloadsBridge mDownloadsBridge;

    public SilkDownloadManagerLoader() {
        // The bridge is bound to the original profile of the last used profile.
        this(new DownloadsBridge(Profile.getLastUsedProfile().getOriginalProfile()));
    }

    @VisibleForTesting
    SilkDownloadManagerLoader(DownloadsBridge downloadsBridge) {
        mDownloadsBridge = downloadsBridge;
    }

    /**
     * Injects passed download records into Silk Download Manager storage.
     *
     * @param downloadRecords records to migrate.
     */
    public void load(final List<DownloadItem> downloadRecords, final MigrationMetrics metrics)  {

        int success = 0;
        int skipped = 0;
        int failed = 0;

        try {
            // The set is built once before the loop and is not updated inside it, so two records
            // with the same file are both added.
            Set<File> existingFileDownloads = getExistingFileDownloads();
            for (DownloadItem record : downloadRecords) {
                try {
                    // Skip the download if a record exists for the file
                    if (existingFileDownloads.contains(record.getFile())) {
                        skipped++;
                        continue;
                    }

                    // Only COMPLETE goes to addCompletedDownload. Every other state is added as
                    // incomplete with the same fields.
                    if (DownloadItem.State.COMPLETE == record.getState()) {
                        mDownloadsBridge.addCompletedDownload(
                                record.getId(),
                                record.getTimeStarted(),
                                record.getFile(),
                                record.getUrl(),
                                record.getMimeType(),
                                record.getTotalBytes());
                    } else {
                        mDownloadsBridge.addIncompleteDownload(
                                record.getId(),
                                record.getTimeStarted(),
                                record.getFile(),
                                record.getUrl(),
                                record.getMimeType(),
                                record.getTotalBytes());
                    }
                    success++;
                } catch (Exception e) {
                    Log.wtf(TAG, "Unexpected error occurred during download item migration",
                            ExceptionSanitizer.filter(e));
                    failed++;
                }
            }
        } finally {
            // Example: 5 records, 2 already in the store and 1 throwing give failed=1, skipped=2
            // and migrated=2. These are logged even if collecting existing downloads throws, in
            // which case all counts are zero.
            metrics.logFailedItems(failed)
                    .logSkippedItems(skipped)
                    .logMigratedItems(success);
            // The bridge is released only after the counts have been handed to metrics.
            mDownloadsBridge.destroy();
        }

        Log.i(TAG, "Downloads migration complete: success=%s, failed=%s, skipped=%s", success,
                failed, skipped);
    }

    private Set<File> getExistingFileDownloads() {
        Set<File> existingFileDownloads = new HashSet<>();
        for (DownloadItem download : mDownloadsBridge.getDownloads()) {
            existingFileDownloads.add(download.getFile());
        }
        return existingFileDownloads;
    }

}
