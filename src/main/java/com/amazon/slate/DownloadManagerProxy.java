/*
 * Declares the DownloadManager operations for registering a finished download and removing
 * downloads by id.
 */
package com.amazon.slate;

public interface DownloadManagerProxy {
    long addCompletedDownload(String title, String description, boolean isMediaScannerScannable,
            String mimeType, String path, long length, boolean showNotification);

    int remove(long... ids);
}
