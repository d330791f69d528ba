/*
 * Handles broadcasts about downloads. A tap on the system download notification opens the
 * downloads list. A tap on this app's own completion notification opens the finished file through
 * DownloadViewer. A completed download is looked up in the download manager, and a short toast and
 * a DownloadCompletedEvent are posted on the application's event manager. onReceive tries the
 * three handlers in that order and stops at the first that reports the intent as handled.
 */
package com.amazon.cloud9.savedpages;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;
import com.amazon.cloud9.ShowToastEvent;
import com.amazon.cloud9.event.DownloadCompletedEvent;
import com.amazon.cloud9.event.EventManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadReceiver extends BroadcastReceiver {
    private static final Logger log = LoggerFactory.getLogger(DownloadReceiver.class);

    /**
     * Intent type for clicking the tap to open notification
     */
    private static final String ACTION_COMPLETE_NOTIFICATION_CLICKED = "com.amazon.cloud9.DOWNLOAD_COMPLETE_NOTIFICATION_CLICKED";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final BrowserApplication application = BrowserApplication.fromAndroidContext(context);
        // Makes sure the application is initialized before its resources and event manager are
        // used below.
        application.initializeIfNeeded();

        // Each handler checks the intent action and returns true only when it matched, so the
        // empty branches just end the chain; an action none of them knows is logged as an error.
        if (handleNotificationClicked(context, intent)) {

        } else if (handleCompleteNotificationClicked(context, intent)) {

        } else if (handleDownloadComplete(application, intent)) {

        } else {
            log.error("Unrecognized intent: " + intent);
        }
    }

    @SuppressWarnings("checkstyle:magicnumber")
    private boolean handleDownloadComplete(final BrowserApplication application, final Intent intent) {
        boolean handled = false;

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            final long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

            final DownloadViewer downloadViewer = new DownloadViewer(application.getApplicationContext());
            final Cursor cursor = downloadViewer.getDownload(downloadId);
            // A null cursor leaves handled false, so onReceive falls through to logging the intent
            // as unrecognized.
            if (cursor != null) {
                try {
                    // A cursor with no rows, such as one for an id the download manager no longer
                    // holds, posts nothing, yet the intent still counts as handled because the
                    // cursor was non-null.
                    if (cursor.moveToFirst()) {
                        notifyOnDownloadComplete(
                                application,
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(DownloadManager.COLUMN_ID)),
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)),
                                cursor.getInt(cursor
                                        .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)),
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)));
                    }
                } finally {
                    cursor.close();
                }
                handled = true;
            }
        }

        return handled;
    }

    private void notifyOnDownloadComplete(
            final BrowserApplication application,
            final long id,
            final String title,
            final int statusCode,
            final long notificationTime) {
        final CharSequence text;
        // Any status other than STATUS_SUCCESSFUL, including one still pending or running, gets
        // the failure text.
        if (statusCode == DownloadManager.STATUS_SUCCESSFUL) {
            text = application.getResources().getText(R.string.downloader_notification_complete);
        } else {
            // Set the text for notification when the download failed.
            text = application.getResources().getText(R.string.downloader_notification_failed);
        }

        EventManager eventManager = application.getEventManager();
        eventManager.post(new ShowToastEvent(text, Toast.LENGTH_SHORT));

        // The toast is posted first, then the completion event carrying the raw status code, id
        // and title for other listeners.
        eventManager.post(new DownloadCompletedEvent(statusCode, id, title));
    }

    private boolean handleCompleteNotificationClicked(final Context context, final Intent intent) {
        boolean isDownloadComplete = false;

        // Matches only the app-defined action for tapping the completion notification; the
        // download id is read from the same extra key the download manager uses.
        if (DownloadReceiver.ACTION_COMPLETE_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            isDownloadComplete = true;
            final long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            new DownloadViewer(context).startActivityForDownload(downloadId);
        }

        return isDownloadComplete;
    }

    private boolean handleNotificationClicked(final Context context, final Intent intent) {
        boolean isDownloadClicked = false;

        // Tapping a download-manager notification opens the system list of downloads rather than a
        // single file.
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            isDownloadClicked = true;

            // Open a new activity with list of running downloads
            final DownloadViewer downloadViewer = new DownloadViewer(context);
            downloadViewer.startDownloadManager();
        }

        return isDownloadClicked;
    }
}
