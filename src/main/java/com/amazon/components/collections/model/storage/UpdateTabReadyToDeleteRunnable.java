/*
 * Loads the collection page for a tab, sets its ready-to-delete flag and writes the page back
 * through the DAO, then posts the outcome as callback type 1. A missing page, or any exception
 * from the lookup or the update, leaves success false. The callback is posted either way.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import com.amazon.components.collections.manager.CollectionsManager$12;

public final class UpdateTabReadyToDeleteRunnable implements Runnable {
    public final CollectionsRepo repo;
    public final int tabId;
    public final boolean readyToDelete;
    public final CollectionsManager$12 callbackState;

    public UpdateTabReadyToDeleteRunnable(
            CollectionsRepo repo,
            int tabId,
            boolean readyToDelete,
            CollectionsManager$12 callbackState) {
        this.repo = repo;
        this.tabId = tabId;
        this.readyToDelete = readyToDelete;
        this.callbackState = callbackState;
    }

    @Override
    public void run() {
        CollectionPageDao_Impl collectionPageDao = repo.mCollectionsRepoExecutor.mCollectionPageDao;
        boolean success = false;

        CollectionPageEntity page = null;
        try {
            // A failed lookup is logged and treated like a missing page.
            page = collectionPageDao.getFromTabId(tabId);
        } catch (Exception e) {
            Log.e("cr_CollectionsRepoExecutor", "Unable to get collection page from tabId with exception ", e);
        }
        // With no page there is no update, and the callback still runs with success false.
        if (page != null) {
            page.isReadyToDelete = readyToDelete;
            try {
                // update returns the changed row count, which verifySingleRowUpdated checks is
                // exactly one.
                CollectionsRepoUtils.verifySingleRowUpdated(collectionPageDao.update(page));
                success = true;
            } catch (Exception e) {
                Log.e("cr_CollectionsRepoExecutor", "Unable to update Tab ready to delete status with exception ", e);
            }
        }

        // On success, type 1 refreshes the gallery and detail views.
        repo.mCallbackExecutor.execute(new CollectionsRepoCallbackRunnable(success, callbackState, 1));
    }
}
