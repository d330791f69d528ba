/*
 * Lists the downloads that the download manager returns for an unfiltered query, collects their
 * ids, then removes them in one call.
 */
package com.amazon.slate.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/** Deletes the downloads that the system's download manager holds for the browser. */
public class DownloadsDeleter {
    public void deleteDownloads(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        if (cursor == null) return;
        // The array is sized from the row count first, so the loop fills one slot per row.
        long[] ids = new long[cursor.getCount()];
        try {
            int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getLong(idColumn);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        // remove is called only when at least one id was read.
        if (ids.length > 0) manager.remove(ids);
    }
}
