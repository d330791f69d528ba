/*
 * Moves a collection page to another collection with one update on a writable connection inside a
 * transaction. It requires exactly one changed row and posts the outcome to the callback executor
 * as callback type 0. Any exception, including one from the row-count check, is logged and
 * reported as failure.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.manager.CollectionsManager$5;

public final class MoveCollectionPageRunnable implements Runnable {
    public final CollectionsRepo repo;
    public final int collectionPageId;
    public final int newCollectionId;
    public final CollectionsManager$5 callbackState;

    public MoveCollectionPageRunnable(
            CollectionsRepo repo,
            int collectionPageId,
            int newCollectionId,
            CollectionsManager$5 callbackState) {
        this.repo = repo;
        this.collectionPageId = collectionPageId;
        this.newCollectionId = newCollectionId;
        this.callbackState = callbackState;
    }

    @Override
    public void run() {
        CollectionsRepoExecutor repoExecutor = repo.mCollectionsRepoExecutor;
        // The update value carries the page id and the target collection id to the DAO handler.
        MoveCollectionPageUpdate update = new MoveCollectionPageUpdate(collectionPageId, newCollectionId);
        boolean success = false;
        try {
            CollectionPageDao_Impl collectionPageDao = repoExecutor.mCollectionPageDao;
            // The handler returns the changed row count for verifySingleRowUpdated. If either call
            // throws, success stays false.
            CollectionsRepoUtils.verifySingleRowUpdated((Integer) DBUtil.performBlocking(collectionPageDao.__db, false,
                    true, new CollectionPageDao_Impl$FlagUpdateHandler(collectionPageDao, update, 0)));
            success = true;
        } catch (Exception e) {
            Log.e("cr_CollectionsRepoExecutor", "Unable to move collectable page to new collection", e);
        }
        // On success, type 0 needs the manager's EventBus to notify page-moved listeners before it
        // tells the move presenter.
        repo.mCallbackExecutor.execute(new CollectionsRepoCallbackRunnable(success, callbackState, 0));
    }
}
