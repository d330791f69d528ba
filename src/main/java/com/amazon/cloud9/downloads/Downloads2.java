/*
 * Returns true when external storage is mounted. Otherwise it shows an alert explaining the
 * storage state and returns false.
 */
package com.amazon.cloud9.downloads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import com.amazon.cloud9.R;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(
        value = "DMI_UNSUPPORTED_METHOD",
        justification = "DownloadManager stub implementations will be properly loaded by "
                + "classloader at runtime")
public class Downloads2 {
    public static boolean checkExternalStorageState(final Context context) {
        boolean success;
        // check sdcard mount state
        String externalStorageState = Environment.getExternalStorageState();
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            success = true;
        } else { // SD card unavailable
            // display error dialog
            int titleId;
            String msg;
            // MEDIA_SHARED means the storage is shared over USB, so the busy message is shown;
            // every other unmounted state gets the no-card message.
            if (externalStorageState.equals(Environment.MEDIA_SHARED)) {
                msg = context.getString(R.string.downloader_sdcard_busy_dlg_msg);
                titleId = R.string.downloader_sdcard_busy_dlg_title;
            } else {
                msg = context.getString(R.string.downloader_no_sdcard_dlg_msg);
                titleId = R.string.downloader_no_sdcard_dlg_title;
            }
            // The dialog is shown without waiting for it, so false is returned at once. The OK
            // button has no listener and only closes the dialog.
            new AlertDialog.Builder(context)
                    .setTitle(titleId)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(msg)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            success = false;
        }
        return success;
    }
}
