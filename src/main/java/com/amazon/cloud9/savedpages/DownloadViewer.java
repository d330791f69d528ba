/*
 * Opens downloads managed by the system DownloadManager from a Context that need not be an
 * Activity. getDownload queries the download manager for one id. startActivityForDownload runs
 * that query off the main thread and, for a successful download, builds a view intent from its
 * local URI and media type. Back on the main thread it launches that intent, falls back to the
 * downloads list, or shows a toast when no app can open the file.
 */
package com.amazon.cloud9.savedpages;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.amazon.cloud9.R;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadViewer {
    private static final Logger log = LoggerFactory.getLogger(DownloadViewer.class);

    private final Context context;

    public DownloadViewer(final Context context) {
        this.context = context;
    }

    public void startDownloadManager() {
        final Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        // This intent has been called from outside an Activity instance so we
        // need to specify that we want to start a new Activity to handle it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * AsyncTask requires execute to be called on the main thread, which is also where
     * onPostExecute later runs.
     */
    public void startActivityForDownload(final long id) {
        new AsyncTask<Void, Void, Intent>() {
            @Override
            @CheckForNull
            protected Intent doInBackground(final Void... params) {
                Intent intent = null;
                final Cursor cursor = getDownload(id);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            final int status = cursor.getInt(cursor
                                    .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));

                            // Launch an activity to view the download
                            final String localUri = cursor.getString(cursor
                                    .getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                            final String mediaType = cursor.getString(cursor
                                    .getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));

                            // Only a finished download gets a view intent; pending, running or
                            // failed ones leave the intent null.
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(localUri), mediaType);
                                // NEW_TASK is set because the context may not be an Activity, as
                                // in startDownloadManager.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                return intent;
            }

            @Override
            protected void onPostExecute(final Intent intent) {
                // A null intent covers a missing cursor, an empty cursor and any unsuccessful
                // status, and all of them fall back to the downloads list.
                if (intent == null) {
                    // no viewable download found - start the DownloadManager instead.
                    startDownloadManager();
                } else {
                    try {
                        context.startActivity(intent);
                        // Returning here skips the toast; both caught exceptions drop through to
                        // it.
                        return;
                    } catch (final SecurityException exception) {
                        // The downloaded file can't be accessed; inform the
                        // user that it can't be opened.
                        log.warn("Unable to view downloaded file due to permissions", exception);
                    } catch (final ActivityNotFoundException exception) {
                        // Keep going to show the generic message about not
                        // opening
                    }

                    final CharSequence text = context
                            .getText(R.string.downloader_no_application_title);
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Returns the download manager's cursor for the id, which holds no rows for an unknown id;
     * callers own the cursor and must close it, as both callers here do in a finally block.
     */
    public Cursor getDownload(final long id) {
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);

        final DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        final Cursor query2 = downloadManager.query(query);
        return query2;

    }
}
