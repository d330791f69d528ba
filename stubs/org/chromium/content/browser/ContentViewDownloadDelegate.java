// Stand-in for the old Chromium engine's org.chromium.content.browser.ContentViewDownloadDelegate: how
// the engine hands a download to the embedder.
package org.chromium.content.browser;

public interface ContentViewDownloadDelegate {
    void requestHttpGetDownload(DownloadInfo downloadInfo);

    void onDownloadStarted(String filename, String mimeType);

    void onDangerousDownload(String filename, int downloadId);
}
