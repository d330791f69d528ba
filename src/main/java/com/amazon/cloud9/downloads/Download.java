/*
 * Immutable record of one download service entry, built from a cursor row. Its title and URL live
 * in the Link base, alongside a coarse status for the UI.
 */
package com.amazon.cloud9.downloads;

import com.amazon.cloud9.data.Link;

/**
 * Name and url for a downloaded link.
 *
 */
public class Download extends Link {
    public enum Status {
        DOWNLOADING,
        PAUSED,
        COMPLETE,
        FAILED,
        UNKNOWN,
    }

    private final int id;
    private final Status status;
    private final long totalSize;
    /**
     * Bytes received so far, which the list shows as the file size once the download is complete.
     */
    private final long downloadSize;
    /**
     * Last-modified time in milliseconds, as read from the service row.
     */
    private final long timestamp;
    private final String mimeType;
    private final String filename;

    public Download(
            int id,
            Status status,
            String title,
            String url,
            String mimeType,
            String filename,
            long totalSize,
            long downloadSize,
            long timestamp) {
        // Link takes the URL first and then the title, the reverse of this constructor's order.
        super(url, title);

        this.id = id;
        this.status = status;
        this.mimeType = mimeType;
        this.filename = filename;
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
        this.timestamp = timestamp;
    }

    /**
     * Package-private, so only code in this package, such as the manager's remove, can read the
     * service id.
     */
    int getId() {
        return id;
    }

    public boolean isComplete() {
        return status == Status.COMPLETE;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFilename() {
        return filename;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
