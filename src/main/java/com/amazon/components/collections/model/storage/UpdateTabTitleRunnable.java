/*
 * Renames the collection page for a tab, but only while that page still has the expected URL, then
 * posts the outcome as callback type 6. The callback runnable's default branch handles that type.
 * A missing page, a different URL or any exception leaves success false and the title unchanged.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import com.amazon.components.collections.manager.CollectionsManager$8;

public final class UpdateTabTitleRunnable implements Runnable {
    public final CollectionsRepo repo;
    public final int tabId;
    /**
     * The new title is written only when the stored page URL equals this value.
     */
    public final String expectedUrl;
    public final String newTitle;
    public final CollectionsManager$8 callbackState;

    public UpdateTabTitleRunnable(
            CollectionsRepo repo,
            int tabId,
            String expectedUrl,
            String newTitle,
            CollectionsManager$8 callbackState) {
        this.repo = repo;
        this.tabId = tabId;
        this.expectedUrl = expectedUrl;
        this.newTitle = newTitle;
        this.callbackState = callbackState;
    }

    @Override
    public void run() {
        CollectionPageDao_Impl collectionPageDao = repo.mCollectionsRepoExecutor.mCollectionPageDao;
        boolean success = false;

        CollectionPageEntity page = null;
        try {
            page = collectionPageDao.getFromTabId(tabId);
        } catch (Exception e) {
            Log.e("cr_CollectionsRepoExecutor", "Unable to get collection page from tabId with exception ", e);
        }
        // equals returns false when page.url is null, so such a page is not renamed.
        if (page != null && expectedUrl.equals(page.url)) {
            page.title = newTitle;
            try {
                CollectionsRepoUtils.verifySingleRowUpdated(collectionPageDao.update(page));
                success = true;
            } catch (Exception e) {
                Log.e("cr_CollectionsRepoExecutor", "Unable to update Tab title with exception ", e);
            }
        }

        // Type 6 reaches the default branch, which only logs and records the outcome.
        repo.mCallbackExecutor.execute(new CollectionsRepoCallbackRunnable(
                success, callbackState, 6));
    }
}
