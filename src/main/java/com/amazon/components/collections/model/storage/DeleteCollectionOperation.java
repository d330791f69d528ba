/*
 * Deletes one collection and reports the pages it held as collectable pages. Three database steps
 * run in a fixed order: load the collection by id, gather its pages, then delete it. Each step has
 * its own try block that logs, calls onFailure and returns. So the callback gets exactly one
 * outcome, and pages are reported only after the delete has succeeded.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.utils.CallbackWrapper;

import java.util.List;

/**
 * This class runs delete collection operations.
 */
public final class DeleteCollectionOperation implements CollectionsOperation {
    public final int mCollectionId;

    public final CollectionDao_Impl mCollectionDao;
    public final CollectionCompoundDao_Impl mCollectionCompoundDao;
    public final CollectionPageDao_Impl mCollectionPageDao;

    public DeleteCollectionOperation(
            int collectionId,
            CollectionDao_Impl collectionDao,
            CollectionCompoundDao_Impl collectionCompoundDao,
            CollectionPageDao_Impl collectionPageDao) {

        mCollectionId = collectionId;
        mCollectionDao = collectionDao;
        mCollectionCompoundDao = collectionCompoundDao;
        mCollectionPageDao = collectionPageDao;
    }

    @Override
    public void run(CallbackWrapper operationCallback) {
        CollectionEntity collection;
        try {
            // If no collection matches the id and this returns null, nothing fails here. The null
            // dereference in the next try block is then reported as a failure to retrieve pages.
            collection = (CollectionEntity) DBUtil.performBlocking(mCollectionDao.__db, true, false,
                    new CollectionByIdFunction(mCollectionId, 0));
        } catch (Exception e) {
            Log.e("cr_DeleteCollectionOperation", "Unable to find the collection to be deleted", e);
            operationCallback.onFailure();
            return;
        }

        List<CollectionPageEntity> collectionPages;
        try {
            // The target collection is a parent collection, so get the pages of its child
            // collections.
            if (collection.collectionParent == null) {
                // A parent has no pages of its own, so the pages gathered are those of its child
                // collections, looked up by the parent's id.
                collectionPages = (List<CollectionPageEntity>) DBUtil.performBlocking(
                        mCollectionCompoundDao.__db, true, false,
                        new CollectionCompoundDao_Impl$OpenChildPagesFunction(collection.id));
            }
            // The target collection is a child collection, so get its own
            // 'pages'(CollectionPage).
            else {
                collectionPages = (List<CollectionPageEntity>) DBUtil.performBlocking(
                        mCollectionPageDao.__db, true, false,
                        new CollectionPageDao_Impl$QueryHandler(collection.id, 1));
            }
        } catch (Exception e) {
            Log.e("cr_DeleteCollectionOperation", "Unable to retrieve collection pages from the target collection", e);
            operationCallback.onFailure();
            return;
        }

        try {
            // The delete runs as a non-read-only, transactional call. Its result must be exactly
            // 1: a count of 0 (row already gone) or 2 makes verifySingleRowUpdated throw, which
            // ends in onFailure.
            CollectionsRepoUtils.verifySingleRowUpdated((Integer) DBUtil.performBlocking(mCollectionDao.__db, false,
                    true, new CollectionByIdFunction(mCollectionId, 1)));
        } catch (Exception e) {
            Log.e("cr_DeleteCollectionOperation", "Unable to delete collection", e);
            operationCallback.onFailure();
            return;
        }
        // The pages gathered before the delete are converted in their original order into an
        // immutable list. An empty list is still reported as success.
        operationCallback.onSuccess(CollectionsRepoUtils.convertCollectionPagesToCollectablePages(collectionPages));
    }
}
