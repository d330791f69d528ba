/*
 * Forwards each proxy call unchanged to an Android DownloadManager, and adds a remove that takes a
 * collection of ids.
 */
package com.amazon.slate;

import android.app.DownloadManager;

import java.util.Collection;

public class DownloadManagerProxyImpl implements DownloadManagerProxy {
    private final DownloadManager mDownloadManger;

    public DownloadManagerProxyImpl(DownloadManager downloadManager) {
        mDownloadManger = downloadManager;
    }

    @Override
    public long addCompletedDownload(String title, String description,
            boolean isMediaScannerScannable, String mimeType, String path, long length,
            boolean showNotification) {
        return mDownloadManger.addCompletedDownload(title, description, isMediaScannerScannable,
                mimeType, path, length, showNotification);
    }

    @Override
    public int remove(long... ids) {
        return mDownloadManger.remove(ids);
    }

    /**
     * Returns -1 without calling the manager when the collection is null or empty; otherwise
     * copies it into a long array in iteration order.
     */
    public int remove(Collection<Long> downloadIds) {
        return (downloadIds == null || downloadIds.isEmpty()) ? -1
                : mDownloadManger.remove(convertToArray(downloadIds));
    }

    /**
     * Unboxes each element into a fixed-size array; a null element throws when unboxed.
     */
    private long[] convertToArray(Collection<Long> dataSet) {
        long[] dataArray = new long[dataSet.size()];
        int index = 0;
        for (Long data : dataSet) {
            dataArray[index] = data;
            ++index;
        }
        return dataArray;
    }
}
