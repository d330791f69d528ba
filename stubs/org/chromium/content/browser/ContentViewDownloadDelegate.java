// Stand-in for the old Chromium engine's org.chromium.content.browser.ContentViewDownloadDelegate: how
// the engine hands a download to the embedder.
package org.chromium.content.browser;

public interface ContentViewDownloadDelegate {
    default void requestHttpGetDownload(DownloadInfo downloadInfo) {}

    void onDownloadStarted(String filename, String mimeType);

    default void onDangerousDownload(String filename, int downloadId) {}

    // The older engine's forms (the composited browser's tabs): a GET download, a dangerous download named by its
    // guid, and the request for access to the storage.

    default void requestHttpGetDownload(DownloadInfo downloadInfo, boolean isLinkDownload) {}

    default void onDangerousDownload(String filename, String downloadGuid) {}

    default void requestFileAccess(long callbackId) {}
}
