package com.amazon.cloud9.webkit;

/**
 * Used to define delegate methods that perform gets on a downloadable resource.
 *
 */
public interface AmazonDownloadDelegate {
    /**
     * Causes a GET request to be made on the provided data.
     *
     * @param url
     * @param useragent
     * @param contentDisposition
     * @param mimetype
     * @param cookies
     * @param referer
     * @param contentLength
     */
    void requestHttpGetDownload(String url, String useragent, String contentDisposition, String mimetype,
                                String cookies, String referer, long contentLength);

    /**
     * To be fired when a download completes.
     *
     * @param url
     * @param id
     * @param mimetype
     */
    void onDownloadCompleted(String url, String id, String mimetype, long totalDownloaded, boolean failed);

    /**
     * To be fired when a download starts.
     */
    void onDownloadStarted();
}
