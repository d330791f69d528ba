/*
 * Reacts to three download broadcasts: the system's download-complete and notification-clicked
 * actions, and a private click action that this class puts on its own notifications. onReceive
 * saves the context in a field and tries the handlers in turn, stopping at the first one that
 * claims the intent. A finished download is looked up in DownloadManager by its id and turned into
 * a success or failure notification whose click comes back to this receiver. That click opens the
 * file in a viewer app, or opens the system downloads list when the download did not succeed.
 */
package com.amazon.cloud9;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadReceiver extends BroadcastReceiver {
    private static final Logger log = LoggerFactory.getLogger(DownloadReceiver.class);
    /**
     * Private action placed on this receiver's own completion notifications, so their clicks can
     * be told apart from the system's ACTION_NOTIFICATION_CLICKED.
     */
    private static final String ACTION_COMPLETE_NOTIFICATION_CLICKED =
        "com.amazon.cloud9.DOWNLOAD_COMPLETE_NOTIFICATION_CLICKED";
    
    /**
     * Set at the start of every onReceive; the helper methods read it, so it must be assigned
     * before any handler runs.
     */
    private Context context;
    /**
     * Base for each notification's intent data; the download id is appended as the last path
     * segment.
     */
    private static final Uri DOWNLOAD_URI = Uri.parse("content://com.amazon.cloud9/downloads");
    
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // The handlers short-circuit: the first one to return true stops the chain. Each one
        // checks a different action, so at most one of them can match a given intent.
        boolean handled = (handleNotificationClicked(intent) ||
                handleCompleteNotificationClicked(intent) ||
                handleDownloadComplete(intent));
        
        if (!handled) {
            log.error("Unrecognized intent: " + intent);
        }
    }

    /**
     * Handle Intent.ACTION_DOWNLOAD_COMPLETE by notifying the user.
     * 
     * @param intent the complete notification.
     * @return true if the intent was handled.
     */
    private boolean handleDownloadComplete(Intent intent) {
        boolean handled = false;
        
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            
            // If the query returns null, handled stays false and onReceive logs the intent as
            // unrecognized.
            Cursor cursor = getDownload(id);
            if (cursor != null) {
                try {
                    // When the row no longer exists, no notification is posted, but the intent
                    // still counts as handled.
                    if (cursor.moveToFirst()) {
                        notifyOnDownloadComplete(
                            cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)), 
                            cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)), 
                            cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)),
                            cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager
                                    .COLUMN_LAST_MODIFIED_TIMESTAMP)));
                    }
                } finally {
                    cursor.close();
                }
                handled = true;
            }
        }
        
        return handled;
    }
    
    private void notifyOnDownloadComplete(long id, String title, int status, long timestamp) {
        String tickerText;
        
        Intent intent = new Intent(ACTION_COMPLETE_NOTIFICATION_CLICKED, ContentUris.withAppendedId(DOWNLOAD_URI, id));
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // Makes the intent explicit, so the click is delivered back to this receiver and handled
        // by handleCompleteNotificationClicked.
        intent.setClass(context, this.getClass());

        // Any status other than successful gets the failure text.
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            tickerText = context.getString(R.string.downloader_notification_complete);
        } else {
            assert (status == DownloadManager.STATUS_FAILED);
            tickerText = context.getString(R.string.downloader_notification_failed);
        }
        
        Notification notification =
            new Notification(android.R.drawable.stat_sys_download_done, tickerText, timestamp);
        
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        notification.setLatestEventInfo(context, title, tickerText, 
                PendingIntent.getBroadcast(context, 0, intent, 0));
        
        NotificationManager notifications = 
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // The notification id is the download id cast to int, so a second notification for the
        // same download replaces the first.
        notifications.notify((int)id, notification);
    }
    
    /**
     * Handle ACTION_DOWNLOAD_COMPLETE_NOTIFICATION_CLICKED by opening the completed download.
     * 
     * @param intent the complete notification clicked.
     * @return true if the intent was handled.
     */
    private boolean handleCompleteNotificationClicked(Intent intent) {
        boolean handled = false;
        if (ACTION_COMPLETE_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            long id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            Cursor cursor = getDownload(id);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        // Local file URI and MIME type of the finished download; together they
                        // build the ACTION_VIEW intent below.
                        String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            Intent launch = new Intent(Intent.ACTION_VIEW);
                            launch.setDataAndType(Uri.parse(uri), mimeType);
                            // Needed because the activity is started from a receiver context, not
                            // from an activity.
                            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                context.startActivity(launch);
                            } catch (ActivityNotFoundException e) {
                                // No installed app can open this type, so a toast is shown instead
                                // of failing.
                                Toast.makeText(context, R.string.downloader_no_application_title, 
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A download that did not succeed has no file to open, so the
                            // downloads list is shown instead.
                            viewDownloads();
                        }
                    }
                } finally {
                    cursor.close();
                }
                handled = true;
            }
        }
        
        return handled;
    }
    
    /**
     * Handle ACTION_DOWNLOAD_NOTIFICATION_CLICKED by viewing the list of 
     * all downloads.
     * 
     * @param intent the notification clicked.
     * @return true if the intent was handled.
     */
    private boolean handleNotificationClicked(Intent intent) {
        boolean handled = false;
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            handled = true;
            viewDownloads();
        }

        return handled;
    }
    
    private void viewDownloads() {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);        
    }
    
    /**
     * Returns a cursor with at most one row for the given id; the caller must close it.
     */
    private Cursor getDownload(long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);

        DownloadManager downloads = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloads.query(query);
    }
}
