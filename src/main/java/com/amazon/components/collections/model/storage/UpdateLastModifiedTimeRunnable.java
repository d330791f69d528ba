/*
 * Writes a new last-modified timestamp for the collection page of a tab on a writable connection
 * inside a transaction. It checks that exactly one row changed and posts the result as callback
 * type 2, which records success and latency histograms. Errors are logged and reported as failure,
 * never thrown.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.manager.CollectionsManager$UpdateLastModifiedTimeCallback;

public final class UpdateLastModifiedTimeRunnable implements Runnable {
    public final CollectionsRepo repo;
    public final int tabId;
    public final long timestamp;
    /**
     * The holder's request start time is what type 2 uses to compute latency.
     */
    public final CollectionsManager$UpdateLastModifiedTimeCallback callbackState;

    public UpdateLastModifiedTimeRunnable(
            CollectionsRepo repo,
            int tabId,
            long timestamp,
            CollectionsManager$UpdateLastModifiedTimeCallback callbackState) {
        this.repo = repo;
        this.tabId = tabId;
        this.timestamp = timestamp;
        this.callbackState = callbackState;
    }

    @Override
    public void run() {
        CollectionsRepoExecutor repoExecutor = repo.mCollectionsRepoExecutor;
        boolean success = false;
        try {
            // If no page has this tab id, the row count is not one, and the result depends on
            // verifySingleRowUpdated.
            CollectionsRepoUtils.verifySingleRowUpdated((Integer) DBUtil.performBlocking(
                    repoExecutor.mCollectionPageDao.__db, false, true,
                    new CollectionPageDao_Impl$TimestampUpdateHandler(tabId, timestamp)));
            success = true;
        } catch (Exception e) {
            Log.e("cr_CollectionsRepoExecutor", "Unable to update last modified time", e);
        }
        // This constructor takes state first. Either constructor order builds the same runnable.
        repo.mCallbackExecutor.execute(new CollectionsRepoCallbackRunnable(
                callbackState, success, 2));
    }
}
