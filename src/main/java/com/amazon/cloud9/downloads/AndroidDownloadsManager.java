/*
 * Reads and deletes entries of the Android download service and exposes them as sorted Download
 * result sets. Queries and removals run as asynchronous read or write operations inherited from
 * the data manager base, and each one opens its own cursor. A separate observer cursor is opened
 * once on a background thread. It reports any change in the download table on the main thread
 * through notifyDataChanged. Service status codes are folded into the smaller Download.Status set
 * when rows become items.
 */
package com.amazon.cloud9.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AbstractDataManager;
import com.amazon.cloud9.data.CursorResultSet;
import com.amazon.cloud9.data.ResultSet;

import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;

/**
 * Concrete implementation that uses the Android DownloadManager service.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
        value = "DMI_UNSUPPORTED_METHOD",
        justification = "Download manager is stubbed to expose hiddent methods; system image provides full implementation at runtime.")
public class AndroidDownloadsManager extends AbstractDataManager<Download, DownloadsSortType> implements
        DownloadsManager {
    private final DownloadManager downloadManager;
    private final ContentObserver observer;

    public AndroidDownloadsManager(Context context) {
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.observer = new DownloadsObserver(downloadManager);
    }

    /**
     * Listens on a cursor over every download. The cursor sits in a volatile field because a pool
     * thread writes it, and the registration lives on that cursor, which nothing here closes.
     */
    private class DownloadsObserver extends ContentObserver {

        private volatile @CheckForNull
        Cursor observerCursor;

        public DownloadsObserver(final DownloadManager manager) {
            // The main-looper handler makes onChange run on the UI thread.
            super(new Handler(Looper.getMainLooper()));

            // The query runs on the shared AsyncTask pool, off the caller's thread. An empty Query
            // has no filter, so the cursor covers all downloads.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    observerCursor = manager.query(new DownloadManager.Query());
                    observerCursor.registerContentObserver(DownloadsObserver.this);
                }
            });
        }

        @Override
        public void onChange(boolean selfChange) {
            // Any change, including one caused through remove, is forwarded to the inherited
            // notification.
            notifyDataChanged();
        }
    }

    @Override
    public AsyncFuture<Void> remove(final Download download) {
        return executeAsyncWriteOperation(new Callable<Void>() {
            @Override
            public @CheckForNull
            Void call() throws Exception {
                // The int id from Download widens to the long the service expects.
                downloadManager.remove(download.getId());
                return null;
            }
        });
    }

    /**
     * Remove all downloads.
     */
    @Override
    public AsyncFuture<Void> removeAll() {
        return executeAsyncWriteOperation(new Callable<Void>() {
            @Override
            public @CheckForNull
            Void call() throws Exception {
                // No ordering is set, since every row is removed whatever its order.
                Cursor cursor = downloadManager.query(new DownloadsQuery());
                // A null cursor becomes an exception, so the write fails instead of looking like
                // an empty table.
                if (cursor == null) {
                    throw new RuntimeException("Error encountered during DownloadManager query");
                }

                try {
                    // The count check keeps the do-while from reading the id column when there is
                    // no first row.
                    if (cursor.getCount() != 0) {
                        // Move cursor to first download
                        cursor.moveToFirst();
                        // Remove every download
                        int idColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                        do {
                            downloadManager.remove(cursor.getLong(idColumnIndex));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    // Closing in finally releases the cursor even if a remove call throws partway
                    // through the rows.
                    cursor.close();
                }
                return null;
            }
        });
    }

    @Override
    public AsyncFuture<ResultSet<Download>> query(final DownloadsSortType sortType) {
        return executeAsyncReadOperation(new Callable<ResultSet<Download>>() {
            @Override
            public ResultSet<Download> call() throws Exception {
                // DownloadsQuery applies the sort type, and it can also order by title.
                Cursor cursor = downloadManager.query(new DownloadsQuery().orderBy(sortType));
                if (cursor == null) {
                    throw new RuntimeException("Error encountered during DownloadManager query");
                }

                // The cursor is not closed here; it stays open as the source of the returned
                // result set.
                return createResultSetFromCursor(cursor);
            }
        });
    }

    private ResultSet<Download> createResultSetFromCursor(Cursor cursor) {
        return new CursorResultSet<Download>(cursor) {

            @Override
            public Download getCurrentItem() {
                return new Download(
                        getInt(DownloadManager.COLUMN_ID),
                        getStatus(DownloadManager.COLUMN_STATUS),
                        getString(DownloadManager.COLUMN_TITLE),
                        getString(DownloadManager.COLUMN_URI),
                        getString(DownloadManager.COLUMN_MEDIA_TYPE),
                        getString(DownloadManager.COLUMN_LOCAL_FILENAME),
                        getLong(DownloadManager.COLUMN_TOTAL_SIZE_BYTES),
                        getLong(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR),
                        getLong(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
            }

            // Maps the service status code to Download.Status. For example, a STATUS_PENDING row
            // shows as DOWNLOADING, and any unlisted code becomes UNKNOWN.
            private Download.Status getStatus(String columnName) {
                final Download.Status status;
                switch (getInt(columnName)) {
                    case DownloadManager.STATUS_FAILED:
                        status = Download.Status.FAILED;
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        status = Download.Status.PAUSED;
                        break;
                    case DownloadManager.STATUS_PENDING:
                        // fall through
                    case DownloadManager.STATUS_RUNNING:
                        status = Download.Status.DOWNLOADING;
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        status = Download.Status.COMPLETE;
                        break;
                    default:
                        status = Download.Status.UNKNOWN;
                        break;
                }
                return status;
            }
        };
    }
}
