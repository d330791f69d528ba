/*
 * Reads every row from the system DownloadManager and turns each row whose local file still exists
 * into a DownloadItem. If the query returns a null cursor, a
 * PlatformDownloadManagerUnavailableException is thrown before any row is read. Rows with no local
 * file name, or whose file is missing, count as skipped. Rows that throw during conversion count
 * as failed, and neither case stops the loop. Both counts are reported to the caller's metrics,
 * and the cursor is closed even if iteration throws.
 */
package com.amazon.slate.migration.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.amazon.slate.download.DownloadItem;
import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.migration.MigrationMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.chromium.base.Log;
import org.chromium.base.VisibleForTesting;

/**
 * Extracts existing downloads created using Platform (Silk's) Android Download Manager.
 */
public class PlatformDownloadManagerRecordsExtractor {

    private static final String TAG = "DownloadsExtractor";

    private final DownloadManager mDownloadManager;

    public PlatformDownloadManagerRecordsExtractor(Context context) {
        this((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @VisibleForTesting
    PlatformDownloadManagerRecordsExtractor(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    /**
     * Reads all download records from platform Download Manager,
     * and wraps them into the internally used DownloadItem format.
     *
     * @return list of re-formatted download items ready to be inserted into chromium-compatible
     *      repository.
     */
    public List<DownloadItem> getExistingDownloadRecords(final MigrationMetrics metrics)
            throws PlatformDownloadManagerUnavailableException{

        Log.i(TAG, "Retrieving downloads from platform download manager...");
        List<DownloadItem> downloads = new ArrayList<>();
        // This runs outside the try block, so an unavailable manager leaves the metrics untouched
        // and there is no cursor to close.
        Cursor cursor = tryQueryDownloadManager();

        int skipped = 0;
        int failed = 0;
        try {
            // Each row gets its own try, so one bad record is counted as failed without losing the
            // rows after it.
            while (cursor.moveToNext()) {
                try {
                    String localFilename = getStringByColumnName(cursor,
                            DownloadManager.COLUMN_LOCAL_FILENAME);

                    // Skip records without a local file
                    if (localFilename == null) {
                        skipped++;
                        continue;
                    }

                    // Resolve the local filename as a File.
                    File file = getFile(localFilename);

                    // A record whose file has been deleted is skipped rather than migrated with a
                    // dangling path.
                    if (!file.exists()) {
                        skipped++;
                        continue;
                    }

                    int status = getIntegerByColumnName(cursor, DownloadManager.COLUMN_STATUS);
                    long id = getLongByColumnName(cursor, DownloadManager.COLUMN_ID);
                    // The row's last-modified timestamp becomes the item's start time.
                    long lastModified = getLongByColumnName(cursor,
                            DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
                    String uri = getStringByColumnName(cursor, DownloadManager.COLUMN_URI);
                    String mediaType = getStringByColumnName(cursor,
                            DownloadManager.COLUMN_MEDIA_TYPE);
                    long totalSizeBytes = getLongByColumnName(cursor,
                            DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                    DownloadItem.Builder builder = new DownloadItem.Builder();
                    builder.addId(id)
                            .addTimeStarted(lastModified)
                            .addFile(file)
                            .addUrl(uri)
                            .addTotalBytes(totalSizeBytes)
                            .addState(getState(status))
                            .addMimeType(mediaType);
                    downloads.add(builder.build());
                } catch (Exception e) {
                    Log.wtf(TAG, "Unexpected error occurred during downloads extraction",
                            ExceptionSanitizer.filter(e));
                    failed++;
                }
            }
        } finally {
            // This runs even if iteration throws. Example: 2 rows without a file name, 1 missing
            // file and 1 throwing row give skipped=3 and failed=1.
            metrics.logSkippedItems(skipped)
                    .logFailedItems(failed);
            cursor.close();
        }
        // Only fully converted rows are in the list, so its size plus skipped plus failed equals
        // the number of rows read.
        Log.i(TAG, downloads.size() + " Download record(s) to be migrated");
        return downloads;
    }

    private Cursor tryQueryDownloadManager() throws  PlatformDownloadManagerUnavailableException {
        // An empty Query applies no filter, so rows of every status are returned.
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query());
        if (cursor == null) {
            throw new PlatformDownloadManagerUnavailableException();
        }
        return cursor;
    }

    private String getStringByColumnName(Cursor cursor, String columnName) {
        // The column index is looked up by name on every call rather than cached once per cursor.
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private long getLongByColumnName(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    private int getIntegerByColumnName(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    private DownloadItem.State getState(int statusCode) {
        // Only STATUS_SUCCESSFUL maps to COMPLETE; pending, running, paused and failed all become
        // INTERRUPTED.
        return DownloadManager.STATUS_SUCCESSFUL == statusCode
                ? DownloadItem.State.COMPLETE : DownloadItem.State.INTERRUPTED;
    }

    /**
     * Package-visible and non-final, so a subclass can substitute the File used for the existence
     * check.
     */
    @VisibleForTesting
    File getFile(String filePath) {
        return new File(filePath);
    }

}
