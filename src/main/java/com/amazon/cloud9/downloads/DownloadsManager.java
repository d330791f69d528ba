/*
 * Adds asynchronous removal of one download, or of all downloads, to the generic async data
 * manager.
 */
package com.amazon.cloud9.downloads;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AsyncDataManager;

public interface DownloadsManager extends AsyncDataManager<Download, DownloadsSortType> {
    public AsyncFuture<Void> remove(final Download download);
    public AsyncFuture<Void> removeAll();
}
