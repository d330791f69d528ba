/*
 * Runs one of two collection writes through the repo's collection DAO and posts the outcome to the
 * callback executor as a CollectionsRepoCallbackRunnable. The constructor used fixes the task. The
 * title-first constructor creates a child collection and reports as type 3. The id-first
 * constructor updates a collection title and reports as type 5. Each path catches every exception
 * and posts exactly one callback.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.exceptions.InvalidIdOnRowInsertionException;
import com.amazon.components.collections.manager.CollectionsManager$RenameCollectionCallback;
import com.amazon.components.collections.manager.CollectionsManager$12;

public final class CollectionsRepoTaskRunnable implements Runnable {
    // 0 creates a child collection, 1 renames a collection.
    private final int taskType;
    private final CollectionsRepo repo;
    /**
     * This is the id passed to createChildCollection for task 0, or to the title update for task
     * 1.
     */
    private final int id;
    private final String title;
    /**
     * The holder is forwarded to the callback runnable, which casts it by type.
     */
    private final Object state;

    /**
     * The rename constructor. Only the order id, then title, separates it from the create
     * constructor.
     */
    public CollectionsRepoTaskRunnable(CollectionsRepo repo, int id, String title,
            CollectionsManager$RenameCollectionCallback state) {
        this.taskType = 1;
        this.repo = repo;
        this.id = id;
        this.title = title;
        this.state = state;
    }

    /**
     * The create constructor, which takes the title before the id.
     */
    public CollectionsRepoTaskRunnable(CollectionsRepo repo, String title, int id, CollectionsManager$12 state) {
        this.taskType = 0;
        this.repo = repo;
        this.title = title;
        this.id = id;
        this.state = state;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0:
                {
                    CollectionsManager$12 callbackHolder = (CollectionsManager$12) state;
                    CollectionsRepoExecutor repoExecutor = repo.mCollectionsRepoExecutor;
                    boolean success;
                    try {
                        CollectionDao_Impl collectionDao = repoExecutor.mCollectionDao;
                        // success is set before the call and overwritten by either catch, so it
                        // stays true only when createChildCollection returns normally.
                        success = true;
                        CollectionsOperationCommons.createChildCollection(id, title, true, collectionDao);
                    } catch (InvalidIdOnRowInsertionException e) {
                        Log.e("cr_CollectionsRepoExecutor",
                                "Unable to create child collection, because invalid id returned on row insertion with exception ",
                                e);
                        success = false;
                    } catch (Exception e) {
                        Log.e("cr_CollectionsRepoExecutor", "Unable to create child collection with exception ", e);
                        success = false;
                    }
                    // Posted even on failure so the caller always hears back. Type 3 casts the
                    // state to CollectionsManager$12.
                    repo.mCallbackExecutor.execute(new CollectionsRepoCallbackRunnable(success, callbackHolder, 3));
                    return;
                }
            default:
                {
                    CollectionsManager$RenameCollectionCallback callbackHolder =
                            (CollectionsManager$RenameCollectionCallback) state;
                    CollectionsRepoExecutor repoExecutor = repo.mCollectionsRepoExecutor;
                    boolean success = false;
                    try {
                        // The update runs on a writable connection inside a transaction. If
                        // verifySingleRowUpdated or the update throws, success stays false.
                        CollectionsRepoUtils.verifySingleRowUpdated((Integer) DBUtil.performBlocking(
                                repoExecutor.mCollectionDao.__db, false, true,
                                new CollectionTitleAndChildIdFunction(title, id)));
                        success = true;
                    } catch (Exception e) {
                        Log.e("cr_CollectionsRepoExecutor", "Unable to update collection title", e);
                    }
                    // On success, type 5 refreshes the gallery and detail views.
                    repo.mCallbackExecutor.execute(new CollectionsRepoCallbackRunnable(callbackHolder, success, 5));
                    return;
                }
        }
    }
}
