/*
 * Receives the url, headers and length of a resource offered for download.
 */
package com.amazon.android.webkit;

public abstract interface AmazonDownloadListener {
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength);
}
