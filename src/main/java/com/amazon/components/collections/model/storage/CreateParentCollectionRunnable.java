/*
 * Creates a user-created parent collection with a title and a color gradient through the repo's
 * collection DAO, then posts the outcome to the callback executor as callback type 4. Any
 * exception during creation is logged and reported as failure instead of propagating.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import com.amazon.components.collections.exceptions.InvalidIdOnRowInsertionException;
import com.amazon.components.collections.gallery.colorgradient.ColorGradient;
import com.amazon.components.collections.manager.CollectionsManager$12;

public final class CreateParentCollectionRunnable implements Runnable {
    public final CollectionsRepo repo;
    public final String title;
    public final ColorGradient gradient;
    public final CollectionsManager$12 callbackState;

    public CreateParentCollectionRunnable(
            CollectionsRepo repo,
            String title,
            ColorGradient gradient,
            CollectionsManager$12 callbackState) {
        this.repo = repo;
        this.title = title;
        this.gradient = gradient;
        this.callbackState = callbackState;
    }

    @Override
    public void run() {
        CollectionsRepoExecutor repoExecutor = repo.mCollectionsRepoExecutor;
        boolean success;
        try {
            CollectionDao_Impl collectionDao = repoExecutor.mCollectionDao;
            // It is set before the call and overwritten by either catch, so it is true only when
            // createParentCollection returns normally.
            success = true;
            CollectionsOperationCommons.createParentCollection(title, true, gradient, collectionDao);
        } catch (InvalidIdOnRowInsertionException e) {
            Log.e("cr_CollectionsRepoExecutor",
                    "Unable to create user created parent collection, because invalid id returned on row insertion", e);
            success = false;
        } catch (Exception e) {
            Log.e("cr_CollectionsRepoExecutor", "Unable to create user created parent collectionwith exception ", e);
            success = false;
        }
        // On success, type 4 notifies creation listeners, shows the gallery toast and records
        // latency.
        repo.mCallbackExecutor.execute(new CollectionsRepoCallbackRunnable(success, callbackState, 4));
    }
}
