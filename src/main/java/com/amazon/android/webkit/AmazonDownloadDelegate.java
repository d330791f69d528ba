package com.amazon.android.webkit;

/**
 * Delegate for onDownloadStart callback.
 */
@SuppressWarnings("unused")
public interface AmazonDownloadDelegate {

    /**
     * Reports start of the download.
     * should be called from {@link android.webkit.DownloadListener#onDownloadStart onDownloadStart} callback
     */
    void onDownloadStarted();

    /**
     * Reports completion of the download.
     * @param url URL of downloaded file.
     * @param mimetype of downloaded file.
     * @param filename of downloaded file. Filename should not contain path.
     * @param size size of downloaded file.
     * @param success false if download fails or is cancelled.
     * should be called from {@link android.webkit.DownloadListener#onDownloadStart onDownloadStart} callback
     */
    void onDownloadCompleted(String url, String mimetype, String filename, long size, boolean success);

    /**
     * Request AmazonWebView to start HTTP Get download.
     *
     * @param url to be downloaded.
     * @param userAgent string associated with download.
     * @param contentDisposition string from the original http response.
     * @param mimetype associated with the download.
     * @param cookies associated with the download. As an empty string is not a valid value, we use null here to indicate nothing is being set.
     * @param referer of the download.
     * @param contentLength indicated by the Content-Length of the downloaded file.
     */
    void requestHttpGetDownload(String url, String userAgent, String contentDisposition,
            String mimetype, String cookies, String referer, long contentLength);

}
