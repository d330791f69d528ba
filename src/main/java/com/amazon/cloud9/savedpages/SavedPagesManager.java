package com.amazon.cloud9.savedpages;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AsyncDataManager;

import javax.annotation.CheckForNull;

/**
 * Used to interact with the stored saved pages.
 */
public interface SavedPagesManager extends AsyncDataManager<SavedPage, SavedPagesManager.SortType> {

    /**
     * The possible ways to sort a query using the manager.
     */
    public static enum SortType {
        /**
         * Sort it in the order that it was saved on.
         */
        SAVED_ON,

        /**
         * Sort it in title order.
         */
        TITLE,

        /**
         * Sort it in URL order.
         */
        URL;
    }

    /**
     * Creates an entry for the page with a status of pending. This entry
     * can then be used directly when saving a web page.
     *
     * @param title The title of the page to store
     * @param url The url of the page to load
     * @param contextUrl The url that brought us to this page
     * @return a future holding the stored entry
     */
    public AsyncFuture<SavedPage> add(String title, String url,
            @CheckForNull String contextUrl);

    /**
     * Removes a saved page.
     *
     * @param page to be removed
     */
    public AsyncFuture<Void> remove(SavedPage page);

    /**
     * Updates a saved page with its final download status.
     *
     * @param savedPage the page to be updated
     * @param status the new saved page status
     * @return a future that completes once the update is done
     */
    public AsyncFuture<Void> updateStatus(SavedPage savedPage,
            SavedPage.Status status);

    /**
     * Updates a saved page with its final URI archive and thumbnail locations.
     *
     * @param savedPage the page to be updated
     * @param thumbnailUri the thumbnail uri
     * @param archiveUri the final uri
     * @return a future that completes once the update is done
     */
    public AsyncFuture<Void> updateArchive(SavedPage savedPage,
            String thumbnailUri, String archiveUri);

    /**
     * Updates a saved page with download progress.
     *
     * @param page the page to update
     * @param progress the progress to report
     * @return a future that completes once the update is done
     */
    public AsyncFuture<Void> updateProgress(SavedPage page, int progress);
}
