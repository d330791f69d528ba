/*
 * Performs one of three reads for the collections views and forwards the result to the callback
 * executor as a CallbackDispatchRunnable. Task 0 builds detail view data for collection id and
 * sends it as type 3. It keeps only child collections that still have a page not ready to delete
 * or that the user created. Task 1 builds selector data from the list CategoryRootFunction returns
 * and sends it as type 2. Any other task looks up the parent collection of a tab id and sends it
 * as type 1. Failures become a null result rather than an exception, and each path posts exactly
 * one result.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.manager.CollectionsManager$DetailViewDataCallback;
import com.amazon.components.collections.manager.CollectionsManager$8;
import com.amazon.components.collections.model.CollectionsSelectorData;
import com.amazon.components.collections.model.DetailViewData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FetchCollectionDataRunnable implements Runnable {
    // 0 fetches detail view data, 1 selector data, anything else the parent collection id of a tab.
    public final int taskType;
    public final CollectionsRepo repo;
    /**
     * For task 0 this is the parent collection id. For task 1 it is the collection the selector
     * data must find, and for other tasks it is a tab id.
     */
    public final int id;
    /**
     * The holder is cast per task and passed on to the dispatcher.
     */
    public final Object state;

    public FetchCollectionDataRunnable(CollectionsRepo repo, int id, Object state, int taskType) {
        this.taskType = taskType;
        this.repo = repo;
        this.id = id;
        this.state = state;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0:
                {
                    CollectionsManager$DetailViewDataCallback callbackState =
                            (CollectionsManager$DetailViewDataCallback) state;
                    CollectionsRepoExecutor repoExecutor = repo.mCollectionsRepoExecutor;
                    // A missing collection, or one without a title, skips the query and sends
                    // null. Type 3 then reports EmptyData.
                    CollectionEntity parentCollection = repoExecutor.getCollectionFromId(id);
                    DetailViewData parentCollectionInfo = null;
                    if (parentCollection != null && parentCollection.title != null) {
                        List entities = null;
                        try {
                            CollectionCompoundDao_Impl compoundDao = repoExecutor.mCollectionCompoundDao;
                            // A read-only query inside a transaction. A null result is logged the
                            // same way as an exception and leaves entities null.
                            entities = (List) DBUtil.performBlocking(compoundDao.__db, true, true,
                                    new CollectionCompoundDao_Impl$ChildCollectionsWithPagesFunction(compoundDao, id));
                            if (entities == null) {
                                Log.e("cr_CollectionsRepoExecutor",
                                        "Unable to get child collections and collection pages from parent collection id "
                                                + id + " ");
                            }
                        } catch (Exception e) {
                            Log.e("cr_CollectionsRepoExecutor",
                                    "Unable to get child collections and collection pages from parent collection id "
                                            + id + " ", e);
                        }
                        // When the query failed, parentCollectionInfo stays null and the
                        // dispatcher reports failure.
                        if (entities != null) {
                            // Each child collection is kept or dropped on its own, and one with no
                            // pages survives only if it is user created.
                            ArrayList validItems = new ArrayList<>(entities.size());
                            Iterator collectionCollectionPagesIterator = entities.iterator();
                            while (collectionCollectionPagesIterator.hasNext()) {
                                CollectionWithCollectionPages collectionAndPages =
                                        (CollectionWithCollectionPages) collectionCollectionPagesIterator.next();
                                // A collection is shown if it has a page not marked for deletion or was made by the user.
                                boolean hasPageNotReadyToDelete = false;
                                List pages = collectionAndPages.collectionPages;
                                // Ready-to-delete flags [true, false] keep the collection, found
                                // at the second page. Flags [true, true] drop it unless it is user
                                // created.
                                if (pages != null && !pages.isEmpty()) {
                                    int size = pages.size();
                                    for (int index = 0; index < size; index++) {
                                        if (!((CollectionPageEntity) pages.get(index)).isReadyToDelete) {
                                            hasPageNotReadyToDelete = true;
                                            break;
                                        }
                                    }
                                }
                                if (hasPageNotReadyToDelete || collectionAndPages.collection.isUserCreated) {
                                    validItems.add(collectionAndPages);
                                }
                            }
                            // When no child survives the filter, a new empty list is passed, so
                            // the parent still gets detail data instead of null.
                            parentCollectionInfo =
                                    validItems.isEmpty()
                                            ? DetailViewData
                                                    .fromParenetCollectionEntityAndCollectionsWithCollectionPages(
                                                            parentCollection, new ArrayList<>(0))
                                            : DetailViewData
                                                    .fromParenetCollectionEntityAndCollectionsWithCollectionPages(
                                                            parentCollection, validItems);
                        }
                    }
                    // Type 3 expects the callback first and the data second.
                    repo.mCallbackExecutor.execute(
                            new CallbackDispatchRunnable(callbackState, 3, parentCollectionInfo));
                    return;
                }
            case 1:
                {
                    CollectionsManager$8 callbackHolder = (CollectionsManager$8) state;
                    CollectionsRepoExecutor repoExecutor = repo.mCollectionsRepoExecutor;
                    CollectionsSelectorData collectionsSelectorData = null;
                    try {
                        CollectionDao_Impl collectionDao = repoExecutor.mCollectionDao;
                        // CollectionsSelectorData needs id among the fetched collections. A null
                        // mDefaultItemIndex makes the result null, so type 2 records a failure and
                        // shows no dialog.
                        CollectionsSelectorData fetchedData =
                                CollectionsSelectorData.fromParentCollectionsWithChildCollections(id,
                                        (List) DBUtil.performBlocking(collectionDao.__db, true, true,
                                                new CategoryRootFunction(1, collectionDao)));
                        if (fetchedData.mDefaultItemIndex == null) {
                            Log.e("cr_CollectionsRepoExecutor",
                                    "Unable to find current collection in the collections returned from DB");
                        } else {
                            collectionsSelectorData = fetchedData;
                        }
                    } catch (Exception e) {
                        Log.e("cr_CollectionsRepoExecutor", "Unable to get parent collections with child collections",
                                e);
                    }
                    repo.mCallbackExecutor.execute(
                            new CallbackDispatchRunnable(collectionsSelectorData, 2, callbackHolder));
                    return;
                }
            default:
                {
                    CollectionsManager$8 callbackHolder = (CollectionsManager$8) state;
                    // This can be null when the tab has no parent collection, and type 1 then
                    // falls back to the presenter's current parent.
                    Integer parentCollectionId = repo.mCollectionsRepoExecutor.getParentCollectionIdFromTabId(id);
                    repo.mCallbackExecutor.execute(
                            new CallbackDispatchRunnable(parentCollectionId, 1, callbackHolder));
                    return;
                }
        }
    }
}
