package com.torvolor.android.webkit;

/**
 * Told when a load turns out to be a download, which the WebView leaves to the application.
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
